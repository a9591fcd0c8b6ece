/*
 * Runs the application under the dev profile and drives its token and signature endpoints through
 * MockMvc, parsing each response as a JOSE object and checking it against the signing certificate
 * under config/tpp or config/bank. Each test either checks that the chosen key signed the result
 * and that request values reach the expected header fields and claims, or that bad input makes
 * perform throw the asserted exception. The verifier helper and the shared critical-header set are
 * used by every signature check.
 */
package com.valtafen.utilitiesunified;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.util.Base64URL;
import com.nimbusds.jwt.SignedJWT;
import com.valtafen.utilitiesunified.infrastructure.exception.BusinessValidationException;
import com.valtafen.utilitiesunified.loader.KeyLoader;
import com.valtafen.utilitiesunified.service.dcr.DynamicClientRegistrationService;

import jakarta.servlet.ServletException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("dev")
class UtilitiesunifiedApplicationTests {

    /**
     * These are the Open Banking header names the signer may list as critical; passing them to
     * RSASSAVerifier as deferred critical headers stops it from failing a JWS that marks them
     * crit, and the detached-signature test asserts that the crit set equals exactly this one.
     */
    private static final Set<String> OB_CRIT = Set.of("http://openbanking.org.uk/iat",
            "http://openbanking.org.uk/iss", "http://openbanking.org.uk/tan");

    @Autowired
    private MockMvc mvc;

    /**
     * Called directly so that validateToken can be checked on tokens issued by the HTTP endpoint.
     */
    @Autowired
    private DynamicClientRegistrationService dcrService;

    /**
     * Both audiences come from dev-profile properties, so the audience assertions follow the
     * configuration rather than literal strings.
     */
    @Value("${audience.sandbox}")
    private String sandboxAudience;

    @Value("${audience.production}")
    private String productionAudience;

    /**
     * The argument picks the folder, "tpp" or "bank"; the public key is cast to RSAPublicKey, so a
     * certificate holding a non-RSA key fails here with ClassCastException rather than in the
     * assertion.
     */
    private static RSASSAVerifier verifier(String who) throws Exception {
        return new RSASSAVerifier((RSAPublicKey) KeyLoader.loadCertificate("config/" + who + "/signing.pem").getPublicKey(), OB_CRIT);
    }

    /**
     * Sends fixed kid, sub and iss values of k1 and client-1, so the callers can assert on them;
     * only the two flags vary.
     */
    private SignedJWT clientAssertion(boolean isBank, boolean isPreproduction) throws Exception {
        MockHttpServletResponse response = mvc.perform(get("/client-assertion/api/v1/generate")
                .param("kid", "k1").param("sub", "client-1").param("iss", "client-1")
                .param("isBank", String.valueOf(isBank)).param("isPreproduction", String.valueOf(isPreproduction)))
                .andReturn().getResponse();
        // Fails before parsing when the status is not 201, so a non-201 response never reaches
        // SignedJWT.parse.
        assertEquals(201, response.getStatus());
        return SignedJWT.parse(response.getContentAsString());
    }

    @Test
    void clientAssertionIsSignedByTheChosenKeyForTheChosenAudience() throws Exception {
        SignedJWT tpp = clientAssertion(false, false);
        assertTrue(tpp.verify(verifier("tpp")));
        // Fails unless the tpp and bank certificates hold different keys; this shows the isBank
        // flag really switches keys.
        assertFalse(tpp.verify(verifier("bank")));
        assertEquals("k1", tpp.getHeader().getKeyID());
        assertEquals("client-1", tpp.getJWTClaimsSet().getSubject());
        assertEquals("client-1", tpp.getJWTClaimsSet().getIssuer());
        // With isPreproduction false the aud claim is a one-element list holding the sandbox
        // audience; the bank case below sets both flags true, so these tests do not show which
        // flag alone selects the production audience.
        assertEquals(List.of(sandboxAudience), tpp.getJWTClaimsSet().getAudience());

        SignedJWT bank = clientAssertion(true, true);
        assertTrue(bank.verify(verifier("bank")));
        assertEquals(List.of(productionAudience), bank.getJWTClaimsSet().getAudience());
    }

    @Test
    void clientAssertionRefusesSubjectDifferentFromIssuer() {
        // An iss of client-2 against a sub of client-1 must be refused; the exception reaches the
        // test through perform as a ServletException with the BusinessValidationException as its
        // cause.
        ServletException thrown = assertThrows(ServletException.class, () -> mvc.perform(get("/client-assertion/api/v1/generate")
                .param("kid", "k1").param("sub", "client-1").param("iss", "client-2")
                .param("isBank", "false").param("isPreproduction", "false")));
        assertInstanceOf(BusinessValidationException.class, thrown.getCause());
    }

    /**
     * isBank is false, so proofs from this helper are expected to be signed with the tpp key.
     */
    private SignedJWT dpop(String token) throws Exception {
        return SignedJWT.parse(mvc.perform(get("/dpop/api/v1/dpopgenerate").param("token", token)
                .param("htm", "POST").param("htu", "https://bank.example/token").param("isBank", "false"))
                .andReturn().getResponse().getContentAsString());
    }

    @Test
    void dpopProofCarriesAthOnlyForAnAccessToken() throws Exception {
        // The token value "ccg" is one the endpoint treats as having no access token, so the proof
        // below must carry no ath claim.
        SignedJWT ccg = dpop("ccg");
        assertEquals("dpop+jwt", ccg.getHeader().getType().getType());
        // Verifying with the JWK embedded in the header and then with the tpp certificate shows
        // that the embedded key is the tpp public key.
        assertTrue(ccg.verify(new RSASSAVerifier(ccg.getHeader().getJWK().toRSAKey())));
        assertTrue(ccg.verify(verifier("tpp")));
        // The embedded JWK must carry a not-before time that is not in the future, so a later
        // check of that time would accept the key.
        assertTrue(ccg.getHeader().getJWK().getNotBeforeTime().getTime() <= System.currentTimeMillis());
        assertEquals("POST", ccg.getJWTClaimsSet().getStringClaim("htm"));
        assertEquals("https://bank.example/token", ccg.getJWTClaimsSet().getStringClaim("htu"));
        assertTrue(ccg.getJWTClaimsSet().getIssueTime() != null && ccg.getJWTClaimsSet().getJWTID() != null);
        assertNull(ccg.getJWTClaimsSet().getClaim("ath"));

        // Any other token value is hashed; for "access-token" ath must equal the unpadded
        // base64url form of its 32-byte SHA-256 digest over UTF-8 bytes, a 43-character string.
        SignedJWT withToken = dpop("access-token");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("access-token".getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64URL.encode(hash).toString(), withToken.getJWTClaimsSet().getStringClaim("ath"));
    }

    @Test
    void dcrTokenCarriesTheBodyAndIsSignedByTheChosenKey() throws Exception {
        // A full body with bank set to true must be signed by the bank key, and every body field
        // below must appear as a claim of the same name, with aud as a one-element list.
        String token = mvc.perform(post("/dcr/api/generate").contentType(MediaType.APPLICATION_JSON)
                .content("{\"header\":{\"kid\":\"k1\"},\"body\":{\"iss\":\"client-1\",\"aud\":\"https://bank.example\","
                        + "\"redirect_uris\":[\"https://tpp.example/cb\"],\"software_id\":\"sw-1\",\"scope\":\"accounts\","
                        + "\"software_statement\":\"ssa\",\"bank\":true}}"))
                .andReturn().getResponse().getContentAsString();
        SignedJWT jwt = SignedJWT.parse(token);
        assertTrue(jwt.verify(verifier("bank")));
        // A body with only iss and bank false is still accepted and signed by the tpp key, so
        // every other body field is optional.
        String tppToken = mvc.perform(post("/dcr/api/generate").contentType(MediaType.APPLICATION_JSON)
                .content("{\"header\":{\"kid\":\"k1\"},\"body\":{\"iss\":\"client-1\",\"bank\":false}}"))
                .andReturn().getResponse().getContentAsString();
        assertTrue(SignedJWT.parse(tppToken).verify(verifier("tpp")));
        // validateToken must accept tokens signed by either key, as both calls must return true.
        assertTrue(dcrService.validateToken(token));
        assertTrue(dcrService.validateToken(tppToken));
        assertEquals("k1", jwt.getHeader().getKeyID());
        assertEquals("client-1", jwt.getJWTClaimsSet().getIssuer());
        assertEquals(List.of("https://bank.example"), jwt.getJWTClaimsSet().getAudience());
        assertEquals(List.of("https://tpp.example/cb"), jwt.getJWTClaimsSet().getStringListClaim("redirect_uris"));
        assertEquals("sw-1", jwt.getJWTClaimsSet().getStringClaim("software_id"));
        assertEquals("accounts", jwt.getJWTClaimsSet().getStringClaim("scope"));
        assertEquals("ssa", jwt.getJWTClaimsSet().getStringClaim("software_statement"));
    }

    @Test
    void detachedSignatureCoversTheCompactedBody() throws Exception {
        // The body is sent with spaces and a newline, and iss, kid and isBank are passed as HTTP
        // headers rather than in the body.
        MockHttpServletResponse response = mvc.perform(post("/jws-signature/api/v1/generate")
                .contentType(MediaType.APPLICATION_JSON).header("iss", "client-1").header("kid", "k1").header("isBank", "true")
                .content("{ \"amount\" : \"10.00\",\n \"currency\" : \"GBP\" }"))
                .andReturn().getResponse();
        assertEquals(200, response.getStatus());
        String body = response.getContentAsString();
        // The response body is the same JSON compacted with no whitespace, and it is the exact
        // text the signature covers.
        assertEquals("{\"amount\":\"10.00\",\"currency\":\"GBP\"}", body);

        // The limit of -1 keeps trailing empty strings, so a value with an empty segment still
        // splits into three parts.
        String[] parts = response.getHeader("x-jws-signature").split("\\.", -1);
        assertEquals(3, parts.length);
        // An empty middle segment means the payload is detached; the signature travels in the
        // header and the payload is the body itself.
        assertEquals("", parts[1]);
        // Putting the base64url of the compacted body back into the payload slot lets the check
        // pass only if the signer signed exactly those bytes, not the body as it was sent.
        JWSObject jws = new JWSObject(new Base64URL(parts[0]),
                new Payload(Base64URL.encode(body)), new Base64URL(parts[2]));
        assertTrue(jws.verify(verifier("bank")));
        assertEquals("k1", jws.getHeader().getKeyID());
        assertEquals(OB_CRIT, jws.getHeader().getCriticalParams());
        // The iss request header becomes the Open Banking iss header field, while tan is the fixed
        // value openbanking.org.uk and iat must be numeric.
        assertEquals("client-1", jws.getHeader().getCustomParam("http://openbanking.org.uk/iss"));
        assertEquals("openbanking.org.uk", jws.getHeader().getCustomParam("http://openbanking.org.uk/tan"));
        assertTrue(jws.getHeader().getCustomParam("http://openbanking.org.uk/iat") instanceof Number);
    }

    @Test
    void detachedSignatureRefusesABodyThatIsNotJson() {
        // A body that is not JSON cannot be compacted, so perform must throw a
        // JsonProcessingException.
        assertThrows(JsonProcessingException.class, () -> mvc.perform(post("/jws-signature/api/v1/generate")
                .contentType(MediaType.APPLICATION_JSON).header("iss", "client-1").header("kid", "k1").header("isBank", "false")
                .content("not json {")));
    }

    @Test
    void redirectBankTokenIsSignedByTheBankKey() throws Exception {
        // Each request field maps to a claim: bankId becomes both iss and bank_id, consentId
        // becomes ref_id, correlationId becomes correlation_id and debtorAccount becomes
        // debtor_account_present.
        SignedJWT jwt = SignedJWT.parse(mvc.perform(post("/redirect-bank/api/v1/generate").contentType(MediaType.APPLICATION_JSON)
                .content("{\"kid\":\"k1\",\"bankId\":\"bank-1\",\"correlationId\":\"corr-1\",\"debtorAccount\":true,\"consentId\":\"consent-1\"}"))
                .andReturn().getResponse().getContentAsString());
        assertTrue(jwt.verify(verifier("bank")));
        assertEquals("bank-1", jwt.getJWTClaimsSet().getIssuer());
        assertEquals("bank-1", jwt.getJWTClaimsSet().getStringClaim("bank_id"));
        assertEquals("consent-1", jwt.getJWTClaimsSet().getStringClaim("ref_id"));
        assertEquals("corr-1", jwt.getJWTClaimsSet().getStringClaim("correlation_id"));
        assertEquals(true, jwt.getJWTClaimsSet().getBooleanClaim("debtor_account_present"));
    }

    @Test
    void redirectBankRefusesAnUnknownProperty() {
        // Binding the request must fail on any field it does not know, so the unknown property
        // makes perform throw UnrecognizedPropertyException.
        assertThrows(UnrecognizedPropertyException.class, () -> mvc.perform(post("/redirect-bank/api/v1/generate")
                .contentType(MediaType.APPLICATION_JSON).content("{\"kid\":\"k1\",\"unknown\":1}")));
    }
}
