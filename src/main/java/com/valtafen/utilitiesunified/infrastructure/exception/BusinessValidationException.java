package com.valtafen.utilitiesunified.infrastructure.exception;

import com.valtafen.utilitiesunified.dto.response.ErrorsDTO;

import java.util.List;

import lombok.Getter;

/**
 * Excepción personalizada para capturar errores relacionados con la validación de negocio de la API.
 * Esta excepción lleva consigo detalles sobre el error, como un identificador único, código de error,
 * mensaje descriptivo y una lista de errores específicos.
 * La anotación @Getter asegura que los campos de la clase (id, code, message, errors) sean accesibles
 * mediante métodos getter, facilitando el acceso a estos valores al capturar la excepción.
 */
@Getter
public class BusinessValidationException extends Exception {
    /** Identificador único de la excepción. */
    private final long id;
    /** Código de error asociado con la excepción. */
    private final int code;
    /** Mensaje descriptivo del error. */
    private final String message;
    /** Lista de errores asociados con la validación. */
    private List<ErrorsDTO> errors;

    /**
     * Constructor para crear una excepción de validación con detalles del error.
     * @param id Identificador único de la excepción.
     * @param code Código del error.
     * @param message Mensaje descriptivo del error.
     * @param errors Lista de errores asociados con la validación.
     */
    public BusinessValidationException(final long id, final int code, final String message, final List<ErrorsDTO> errors) {
        // This is a checked exception, unlike ApplicationRuntimeException. Every caller must
        // declare or catch it, which is why the key-loading methods of IJwtService list it. The
        // message is held in its own field, and the Lombok getter supplies getMessage() in place
        // of Throwable's.
        this.id = id;
        this.code = code;
        this.message = message;
        // The errors list is kept by reference and may be null; it is not copied or checked for
        // emptiness.
        this.errors = errors;
    }
}
