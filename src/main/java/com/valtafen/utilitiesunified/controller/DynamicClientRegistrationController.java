/*
 * Exposes a POST endpoint under /dcr that takes a DataRequestDTO from the JSON request body and
 * returns the string produced by DynamicClientRegistrationService. Spring's message conversion
 * does the deserialization, and the checked key, JOSE and I/O exceptions from the service are
 * declared and propagated.
 */
package com.valtafen.utilitiesunified.controller;

import com.nimbusds.jose.JOSEException;
import com.valtafen.utilitiesunified.dto.dcr.DataRequestDTO;
import com.valtafen.utilitiesunified.service.dcr.DynamicClientRegistrationService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/dcr", name = "Dynamic Client Registration")
public class DynamicClientRegistrationController {

    private final DynamicClientRegistrationService dcrService;

    public DynamicClientRegistrationController(DynamicClientRegistrationService dcrService) {
        this.dcrService = dcrService;
    }

    // Endpoint para generar el JWT
    @PostMapping("/api/generate")
    public String generateToken(@RequestBody DataRequestDTO request) throws NoSuchAlgorithmException, InvalidKeySpecException, JOSEException, IOException {
        // Returns the service's string unchanged as the response body, so a call that succeeds
        // yields a 200 and failures show up only as thrown exceptions.
        return dcrService.generateToken(request);
    }


}
