/*
 * Exposes a POST endpoint under /jws-signature that reads iss, kid and isBank from request headers
 * and a JSON payload from the body. It asks JwsSignatureService for a detached signature over that
 * payload and echoes the payload back. The signature travels in an x-jws-signature response
 * header, the body is the re-serialized JSON, and both are printed to standard output along the
 * way.
 */
package com.valtafen.utilitiesunified.controller;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nimbusds.jose.JOSEException;
import com.valtafen.utilitiesunified.service.jws.JwsSignatureService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/jws-signature")
public class JwsSignatureController {

    private final JwsSignatureService signatureService;

    public JwsSignatureController(JwsSignatureService signatureService) {
        this.signatureService = signatureService;
    }

    @PostMapping(value = "api/v1/generate", consumes = APPLICATION_JSON_VALUE)
    public ResponseEntity<Object> generate(@RequestHeader String iss,
                                  @RequestHeader String kid, @RequestHeader boolean isBank,
                                  @RequestBody String payload) throws NoSuchAlgorithmException, InvalidKeySpecException,
            JOSEException, IOException {

        ObjectMapper objectMapper = new ObjectMapper();
        // Parsing and then re-serializing with toString turns the JSON into compact form, so the
        // signed text matches the body returned below exactly. Malformed JSON throws an
        // IOException subclass here, before any signing happens.
        JsonNode jsonNode = objectMapper.readTree(payload);

        String signature = signatureService.generateDetachedSignature(iss, kid, isBank, jsonNode.toString());

        System.out.println("| ****************************** x-jws-signature ****************************** |\n");
        System.out.println(signature + "\n");
        System.out.println("| ****************************** x-jws-signature ****************************** |\n");


        HttpHeaders headers = new HttpHeaders();
        // The signature is sent only in this header. A client must check it against the returned
        // body rather than its own original text, because the whitespace may differ.
        headers.add("x-jws-signature", signature);

        System.out.println("| ****************************** Response body ****************************** |\n");
        System.out.println(jsonNode.toString() + "\n");
        System.out.println("| ****************************** Response body ****************************** |\n");

        return ResponseEntity.ok()
                .headers(headers)
                .body(jsonNode.toString());
    }


}
