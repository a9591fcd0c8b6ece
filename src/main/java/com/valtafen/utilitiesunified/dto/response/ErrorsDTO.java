package com.valtafen.utilitiesunified.dto.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO con el detalle de un error: su código y su mensaje descriptivo.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ErrorsDTO {
    /** Código del error, por ejemplo UK.OBIE.FIELD_INVALID. */
    private String errorCode;
    /** Mensaje descriptivo del error. */
    private String message;
}
