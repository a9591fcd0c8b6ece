/*
 * Lombok bean wrapping a single kid string, with no-argument and all-argument constructors.
 */
package com.valtafen.utilitiesunified.dto.dcr;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DataHeaderDTO {
    private String kid;
}
