/*
 * Carries one JSON Web Key's fields as strings, with the certificate chain held as a list.
 */
package com.valtafen.utilitiesunified.dto.generals;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class KeysDTO {
    private String kty;
    /**
     * Jackson maps the JSON name "x5t#S256" here, since '#' cannot appear in a Java field name.
     */
    @JsonProperty("x5t#S256")
    private String x5tS256;
    private String e;
    private String use;
    private String x5t;
    private String kid;
    /**
     * The x5c value is a JSON array, so it maps to a list instead of a single string.
     */
    private List<String> x5c;
    private String x5u;
    private String n;
}
