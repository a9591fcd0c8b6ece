/*
 * Holds a header and a body as one request object, with Lombok-generated accessors, equality and
 * constructors.
 */
package com.valtafen.utilitiesunified.dto.dcr;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DataRequestDTO {
    private DataHeaderDTO header;
    private DataBodyDTO body;
}
