/*
 * Lombok bean carrying the registration body fields, with getters, setters, equals, hashCode, and
 * both a no-argument and an all-argument constructor.
 */
package com.valtafen.utilitiesunified.dto.dcr;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DataBodyDTO {
    private String iss;
    private String aud;
    private List<String> redirect_uris;
    private String software_id;
    private String scope;
    private String software_statement;
    private boolean isBank;
}
