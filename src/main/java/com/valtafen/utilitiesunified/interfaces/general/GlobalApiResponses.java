package com.valtafen.utilitiesunified.interfaces.general;

import com.valtafen.utilitiesunified.dto.response.ErrorResponseDTO;

import io.swagger.v3.oas.annotations.headers.Header;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotación para definir respuestas API globales con códigos de estado predeterminados.
 * <p>
 *     Esta anotación utiliza la funcionalidad de OpenAPI/Swagger para documentar las posibles respuestas
 *     de una API.
 * </p>
 * Cada respuesta incluye un código de estado (<i>responseCode</i>), detalles de encabezados,
 * descripción y, en algunos casos, un bloque de contenido que ejemplifica el esquema de respuesta.
 * Esta configuración es útil para estandarizar las respuestas de la API en el código fuente y
 * documentarlas automáticamente.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@ApiResponses({
        // This annotation works as a meta-annotation. Its @ApiResponses set is applied to whatever
        // method or type carries @GlobalApiResponses, so all four status codes are documented in
        // one place. Retention must stay RUNTIME, or OpenAPI tooling cannot read it by reflection.
        // Every status repeats the x-fapi-interaction-id header so that each documented response
        // declares it, including the error ones. The 201 response uses Object as its schema, so no
        // body structure is documented for it. The 400, 403 and 500 responses all share the
        // ErrorResponseDTO schema. Adding a status means copying one full @ApiResponse block,
        // header included.
        @ApiResponse(responseCode = "201",
                headers = @Header(
                        name = "x-fapi-interaction-id",
                        description = "OpenBanking" + "transaction ID",
                        schema = @Schema(type = "string")),
                description = "Transaction created",
                content = @Content(schema = @Schema(implementation = Object.class))),
        @ApiResponse(responseCode = "400",
                headers = @Header(
                        name = "x-fapi-interaction-id",
                        description = "OpenBanking" + "transaction ID",
                        schema = @Schema(type = "string")),
                description = "Bad request",
                content = @Content(schema = @Schema(implementation = ErrorResponseDTO.class))),
        @ApiResponse(responseCode = "403",
                headers = @Header(
                        name = "x-fapi-interaction-id",
                        description = "OpenBanking" + "transaction ID",
                        schema = @Schema(type = "string")),
                description = "Forbidden",
                content = @Content(schema = @Schema(implementation = ErrorResponseDTO.class))),
        @ApiResponse(responseCode = "500",
                headers = @Header(
                        name = "x-fapi-interaction-id",
                        description = "OpenBanking" + "transaction ID",
                        schema = @Schema(type = "string")),
                description = "Internal Server Error",
                content = @Content(schema = @Schema(implementation = ErrorResponseDTO.class)))
})

public @interface GlobalApiResponses {
    // Esta anotación no tiene campos en este caso, ya que se utilizan las
    // configuraciones definidas en la anotación @ApiResponses.
}
