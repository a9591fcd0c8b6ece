package com.valtafen.utilitiesunified.infrastructure.exception;

import com.valtafen.utilitiesunified.dto.response.ErrorsDTO;

import java.util.List;

import lombok.Getter;

/**
 * Excepción personalizada para capturar errores que ocurren en tiempo de ejecución dentro de la aplicación.
 * Esta excepción incluye detalles como un identificador único, un código de error, un mensaje descriptivo,
 * y una lista de errores específicos.
 * Esta clase es utilizada para proporcionar contexto adicional cuando se lanzan excepciones en tiempo de ejecución,
 * facilitando la depuración y el manejo de errores dentro de la aplicación.
 */
@Getter
public class ApplicationRuntimeException extends RuntimeException {
    /** Identificador único de la excepción, útil para el seguimiento y diagnóstico del error. */
    private final long id;
    /** Código del error, que puede ser utilizado para identificar el tipo de error específico. */
    private final int code;
    /** Mensaje descriptivo del error que proporciona más detalles sobre la causa del problema. */
    private final String message;
    /** Lista de errores específicos asociados con la excepción. */
    private List<ErrorsDTO> errors;

    /**
     * Constructor para crear una instancia de ApplicationRuntimeException con detalles completos sobre el error.
     * @param id Identificador único de la excepción.
     * @param code Código del error.
     * @param message Mensaje descriptivo del error.
     * @param errors Lista con los detalles de los errores.
     */
    public ApplicationRuntimeException(final long id, final int code, final String message, final List<ErrorsDTO> errors) {
        // The message is kept in its own field and not passed to the superclass constructor. The
        // Lombok getter for this field replaces Throwable.getMessage(), so callers still get this
        // text. No cause is recorded, so any wrapped exception's trace is lost.
        this.id = id;
        this.code = code;
        this.message = message;
        // The list is stored as the same reference the caller passed, without a copy. It may be
        // null, and later changes to that list show through getErrors().
        this.errors = errors;
    }
}
