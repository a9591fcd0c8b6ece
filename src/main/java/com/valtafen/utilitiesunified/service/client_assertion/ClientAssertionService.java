package com.valtafen.utilitiesunified.service.client_assertion;

import com.valtafen.utilitiesunified.config.UtilitiesConfig;
import com.valtafen.utilitiesunified.dto.response.ErrorsDTO;
import com.valtafen.utilitiesunified.dto.response.ServiceResponseDTO;
import com.valtafen.utilitiesunified.infrastructure.exception.BusinessValidationException;
import com.valtafen.utilitiesunified.loader.DefaultLoader;
import com.valtafen.utilitiesunified.loader.KeyLoader;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class ClientAssertionService {
    private static final int EXPIRATION_YEARS = 10;
    private final UtilitiesConfig utilitiesConfig;
    private final DefaultLoader defaultLoader;

    public ClientAssertionService(UtilitiesConfig utilitiesConfig,
                                  DefaultLoader defaultLoader) throws Exception {
        this.utilitiesConfig = utilitiesConfig;
        this.defaultLoader = defaultLoader;
    }

    /**
     * Returns a signed client-assertion JWT with status 201. isBank selects which configured key
     * pair signs it, and that section of the config must be non-null.
     */
    public ServiceResponseDTO generateClientAssertion(String kid, String subject, String issuer, boolean isBank, boolean isPreproduction)
            throws BusinessValidationException, NoSuchAlgorithmException, InvalidKeySpecException, IOException {

        validateInputs(kid, subject, issuer);

        // The key is read from disk on every call. privateKey and audience are locals, so
        // concurrent calls never share them.
        PrivateKey privateKey;
        if (isBank) {
            privateKey = KeyLoader.loadPrivateKey(utilitiesConfig.getBankPaths().getPrivateKeySigningFile());
        } else {
            privateKey = KeyLoader.loadPrivateKey(utilitiesConfig.getThirdPartyProviderPaths().getPrivateKeySigningFile());
        }

        Date now = new Date();
        Date expirationDate = getExpirationDate(EXPIRATION_YEARS);
        // A true isPreproduction selects the production audience; false selects sandbox.
        String audience = isPreproduction ? defaultLoader.getProductionAudience() : defaultLoader.getSandboxAudience();

        // Each token gets a fresh random UUID as jti, so two calls never produce the same token
        // id. kid goes into the header so the receiver can pick the verifying key.
        String jwt = Jwts.builder()
                .setHeaderParam("kid", kid)
                .setId(UUID.randomUUID().toString())
                .setSubject(subject)
                .setIssuer(issuer)
                .setAudience(audience)
                .setIssuedAt(now)
                .setExpiration(expirationDate)
                .signWith(privateKey, SignatureAlgorithm.PS256)
                .compact();

        return buildServiceResponse(jwt);
    }

    // Helper para validar inputs
    private void validateInputs(String kid, String subject, String issuer)
            throws BusinessValidationException {
        // All three values are required; blank strings still pass this check.
        if (kid == null || subject == null || issuer == null) {
            throw new BusinessValidationException(1L, 400,
                    "Bad Request: The server could not understand the request due to invalid syntax.",
                    List.of(new ErrorsDTO("UK.OBIE.FIELD_INVALID", "Uno o más campos son inválidos")));
        }
        // The assertion is self-issued, so sub and iss must match exactly, case included.
        if (!subject.equals(issuer)) {
            throw new BusinessValidationException(1L, 400,
                    "Bad Request: The server could not understand the request due to invalid syntax.",
                    List.of(new ErrorsDTO("UK.OBIE.FIELD_INVALID", "El SUB y el ISS son inválidos y deben ser iguales")));
        }
    }

    // Helper para calcular fecha de expiración
    private Date getExpirationDate(int yearsToAdd) {
        // Uses the default time zone. For example, with 10 years, a token issued now expires at
        // the same instant ten calendar years later.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, yearsToAdd);
        return calendar.getTime();
    }

    // Helper para construir una respuesta
    private ServiceResponseDTO buildServiceResponse(String jwt) {
        ServiceResponseDTO response = new ServiceResponseDTO();
        response.setData(jwt);
        // Always 201 Created, because each call issues a new token.
        response.setStatusCode(HttpStatus.CREATED.value());
        return response;
    }
}
