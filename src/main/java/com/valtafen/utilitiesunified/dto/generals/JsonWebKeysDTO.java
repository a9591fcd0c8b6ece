/*
 * Holds a JSON Web Key Set as a list of key entries.
 */
package com.valtafen.utilitiesunified.dto.generals;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class JsonWebKeysDTO {
    /**
     * Each entry maps one object of the set's JSON "keys" array.
     */
    private List<KeysDTO> keys;
}
