package com.valtafen.utilitiesunified.loader;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valtafen.utilitiesunified.config.UtilitiesConfig;
import com.valtafen.utilitiesunified.dto.generals.JsonWebKeysDTO;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JWKSetLoader {

    private final UtilitiesConfig utilitiesConfig;

    public JWKSetLoader(UtilitiesConfig utilitiesConfig) {
        this.utilitiesConfig = utilitiesConfig;

    }

    /**
     * Builds the shared key set from the configured JWKS files. A section whose paths are null is
     * skipped, so with neither section configured the returned set has no keys assigned.
     */
    @Bean
    public JsonWebKeysDTO keySet() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        JsonWebKeysDTO jsonWebKeysDTO = new JsonWebKeysDTO();

        if (utilitiesConfig.getBankPaths() != null) {
            InputStream inputStream_Bank = Files.newInputStream(Paths.get(
                    utilitiesConfig.getBankPaths().getJwksFile()));

            JsonWebKeysDTO jsonWebKeysDTOBank = mapper.readValue(inputStream_Bank, JsonWebKeysDTO.class);

            jsonWebKeysDTO.setKeys(jsonWebKeysDTOBank.getKeys());

            inputStream_Bank.close();
        }

        if (utilitiesConfig.getThirdPartyProviderPaths() != null) {
            InputStream inputStream_TPP = Files.newInputStream(Paths.get(
                    utilitiesConfig.getThirdPartyProviderPaths().getJwksFile()));

            JsonWebKeysDTO jsonWebKeysDTOTpp = mapper.readValue(inputStream_TPP, JsonWebKeysDTO.class);

            // With both sections configured, this call replaces the bank keys, so the returned set
            // holds only the third-party provider keys.
            jsonWebKeysDTO.setKeys(jsonWebKeysDTOTpp.getKeys());

            inputStream_TPP.close();
        }

        return jsonWebKeysDTO;
    }
}
