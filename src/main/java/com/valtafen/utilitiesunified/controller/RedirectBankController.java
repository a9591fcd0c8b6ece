/*
 * Exposes a POST endpoint under /redirect-bank that accepts a raw string body and prints it to
 * standard output. It then maps the body onto RequestRedirectBankDTO with a fresh ObjectMapper and
 * returns the plain-text result of RedirectBankService.
 */
package com.valtafen.utilitiesunified.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nimbusds.jose.JOSEException;
import com.valtafen.utilitiesunified.dto.redirectBank.RequestRedirectBankDTO;
import com.valtafen.utilitiesunified.service.redirect_bank.RedirectBankService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/redirect-bank")
public class RedirectBankController {

    private final RedirectBankService redirectBankService;

    public RedirectBankController(RedirectBankService redirectBankService) {
        this.redirectBankService = redirectBankService;
    }

    /**
     * The body is taken as a String rather than the DTO, so the raw text can be printed before any
     * parsing, even when mapping later fails.
     */
    @PostMapping(value = "api/v1/generate", produces = MediaType.TEXT_PLAIN_VALUE)
    public String generate(@RequestBody String requestBody) throws NoSuchAlgorithmException, InvalidKeySpecException, IOException, JOSEException {
        System.out.println("RAW request body: " + requestBody); // Esto lo imprimirá si llega el JSON

        ObjectMapper mapper = new ObjectMapper();
        // A body that cannot be read into the DTO throws an IOException subclass here, so the
        // service is not called for that request.
        RequestRedirectBankDTO request = mapper.readValue(requestBody, RequestRedirectBankDTO.class);

        // Lógica principal
        return redirectBankService.redirectBankOperation(request);
    }
}
