/*
 * Builds and checks signed JWTs that carry dynamic client registration metadata. generateToken
 * uses the request body to choose the bank or third-party provider signing key from
 * UtilitiesConfig, copies registration fields from that body into the claims, and signs with PS256
 * under the kid from the request header. validateToken parses a compact JWT and tries the public
 * key of each configured certificate in turn. Key files are read on every call, and the only state
 * kept is the injected configuration.
 */
package com.valtafen.utilitiesunified.service.dcr;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.valtafen.utilitiesunified.config.UtilitiesConfig;
import com.valtafen.utilitiesunified.dto.dcr.DataRequestDTO;
import com.valtafen.utilitiesunified.dto.generals.PathConfigDTO;
import com.valtafen.utilitiesunified.loader.KeyLoader;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Service;

@Service
public class DynamicClientRegistrationService {

    private final UtilitiesConfig utilitiesConfig;
    /**
     * Advertised as the algorithm for token endpoint auth, ID tokens and request objects; it
     * matches the JWSAlgorithm.PS256 used in the header, so changing only one makes the claims
     * disagree with the real signature.
     */
    private static final String SIGNING_ALG = "PS256";

    public DynamicClientRegistrationService(UtilitiesConfig utilitiesConfig) {
        this.utilitiesConfig = utilitiesConfig;
    }

    public String generateToken(DataRequestDTO request) throws JOSEException, NoSuchAlgorithmException, InvalidKeySpecException, IOException {
        String pathPrivateKey;
        // The body's bank flag alone decides which configured private key signs the registration
        // request.
        if (request.getBody().isBank()) {
            pathPrivateKey = utilitiesConfig.getBankPaths().getPrivateKeySigningFile();
        } else {
            pathPrivateKey = utilitiesConfig.getThirdPartyProviderPaths().getPrivateKeySigningFile();
        }
        PrivateKey privateKey = KeyLoader.loadPrivateKey(pathPrivateKey);
        // One instant feeds both iat and exp, so they differ by exactly 3600 seconds; for example,
        // 1700000000 gives exp 1700003600.
        Instant now = Instant.now();

        // The later issueTime and expirationTime calls write the iat and exp keys again with Dates
        // from the system clock, and those values replace the epoch seconds set by the first two
        // claim calls.
        JWTClaimsSet claimsSet = new JWTClaimsSet.Builder()
                .claim("iss", request.getBody().getIss())
                .claim("iat", now.getEpochSecond())
                .claim("exp", now.plusSeconds(3600).getEpochSecond())
                .claim("aud", request.getBody().getAud())
                .claim("jti", UUID.randomUUID().toString())
                .claim("redirect_uris", request.getBody().getRedirect_uris())
                .claim("token_endpoint_auth_method", "private_key_jwt")
                .claim("token_endpoint_auth_method", "private_key_jwt")
                .claim("token_endpoint_auth_signing_alg", SIGNING_ALG)
                .claim("grant_types", List.of("client_credentials", "authorization_code"))
                .claim("response_types", List.of("code"))
                .claim("software_id", request.getBody().getSoftware_id())
                .claim("scope", request.getBody().getScope())
                .claim("software_statement", request.getBody().getSoftware_statement())
                .claim("application_type", "web")
                .claim("id_token_signed_response_alg", SIGNING_ALG)
                .claim("request_object_signing_alg", SIGNING_ALG)
                .issueTime(new Date())
                .expirationTime(new Date(System.currentTimeMillis() + 3600000))
                .build();

        // A signing failure is printed and then rethrown unchanged, so callers still receive the
        // JOSEException.
        try {
            // Crear el encabezado JWT con el kid (Identificador de la clave)
            JWSHeader header = new JWSHeader.Builder(JWSAlgorithm.PS256)
                    .keyID(request.getHeader().getKid()) // Asignar el kid recibido en la solicitud
                    .type(JOSEObjectType.JWT)
                    .build();

            // Crear el JWT firmado con el encabezado y los claims
            SignedJWT signedJWT = new SignedJWT(header, claimsSet);

            // Firmar el JWT con la clave privada
            RSASSASigner signer = new RSASSASigner(privateKey);
            // PS256 means RSA-PSS with SHA-256, so the loaded key must be an RSA private key, and
            // two signatures over the same claims differ.
            signedJWT.sign(signer);

            return signedJWT.serialize();  // Devolver el token JWT firmado
        } catch (JOSEException e) {
            // Manejo de errores durante la firma del JWT
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns true as soon as any configured certificate's key verifies the signature, and false
     * if none does; only the signature is checked, not exp, aud or other claims.
     */
    public boolean validateToken(String token) throws ParseException, JOSEException, IOException {
        try {
            // Parsear el token recibido
            SignedJWT signedJWT = SignedJWT.parse(token);
            // Verificar el JWT con la clave pública de cada parte configurada que generateToken puede usar
            for (PathConfigDTO paths : new PathConfigDTO[] {utilitiesConfig.getBankPaths(), utilitiesConfig.getThirdPartyProviderPaths()}) {
                // A missing path group is skipped, so when neither group is configured the method
                // returns false.
                if (paths == null) {
                    continue;
                }
                PublicKey publicKey = KeyLoader.loadCertificate(paths.getPublicKeySigningFile()).getPublicKey();
                // A certificate whose key is not RSA makes this cast throw ClassCastException,
                // which the catch below prints and rethrows.
                JWSVerifier verifier = new RSASSAVerifier((RSAPublicKey) publicKey);
                if (signedJWT.verify(verifier)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Manejo de errores durante la validación del JWT
            e.printStackTrace();
            // Rethrowing the caught Exception compiles because Java narrows it to the checked
            // types the try body can throw.
            throw e;
        }
    }
}
