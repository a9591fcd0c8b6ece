/*
 * Exposes a GET endpoint under /client-assertion that passes five query parameters to
 * ClientAssertionService and turns the returned ServiceResponseDTO into the HTTP response. The
 * service chooses both the status code and the body, so this controller adds no logic of its own.
 */
package com.valtafen.utilitiesunified.controller;

import com.valtafen.utilitiesunified.dto.response.ServiceResponseDTO;
import com.valtafen.utilitiesunified.infrastructure.exception.BusinessValidationException;
import com.valtafen.utilitiesunified.service.client_assertion.ClientAssertionService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/client-assertion")
public class ClientAssertionController {

    private final ClientAssertionService clientAssertionService;

    public ClientAssertionController(ClientAssertionService clientAssertionService) {
        this.clientAssertionService = clientAssertionService;
    }

    /**
     * The full path is /client-assertion/api/v1/generate. All five parameters are required, and
     * isBank and isPreproduction must parse as booleans, otherwise Spring rejects the request
     * before the service runs.
     */
    @GetMapping("api/v1/generate")
    public ResponseEntity<Object> generate (
                                        @RequestParam String kid,
                                        @RequestParam String sub,
                                        @RequestParam String iss,
                                        @RequestParam boolean isBank,
                                        @RequestParam boolean isPreproduction)
            throws BusinessValidationException, NoSuchAlgorithmException, InvalidKeySpecException, IOException {

        ServiceResponseDTO result =
                clientAssertionService.generateClientAssertion(kid, sub, iss, isBank, isPreproduction);


        // The status comes from the DTO instead of a fixed 200, so any non-success code the
        // service chooses reaches the client, with the DTO's data as the body.
        return ResponseEntity.status(result.getStatusCode()).body(result.getData());
    }
}
