package com.valtafen.utilitiesunified.dto.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO que representa el cuerpo de una respuesta de error, con los mismos datos que llevan las excepciones.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ErrorResponseDTO {
    /** Identificador único del error. */
    private long id;
    /** Código del error. */
    private int code;
    /** Mensaje descriptivo del error. */
    private String message;
    /** Lista de errores específicos. */
    private List<ErrorsDTO> errors;
}
