/*
 * Lombok data bean holding two path configurations: one for third-party providers and one for
 * banks.
 */
package com.valtafen.utilitiesunified.config;

import com.valtafen.utilitiesunified.dto.generals.PathConfigDTO;

import lombok.Data;

@Data
public class UtilitiesConfig {

    private PathConfigDTO thirdPartyProviderPaths;

    private PathConfigDTO bankPaths;

}
