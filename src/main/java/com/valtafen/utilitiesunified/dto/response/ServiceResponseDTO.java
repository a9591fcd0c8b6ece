package com.valtafen.utilitiesunified.dto.response;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * DTO que representa la respuesta de un servicio, que contiene el código de estado HTTP y los datos retornados por el servicio.
 * Utiliza anotaciones de Lombok para generar automáticamente los métodos `getters`, `setters`, `equals`, `hashCode`, `toString`, y constructores.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ServiceResponseDTO {
    /** Código de estado HTTP devuelto por el servicio. */
    int statusCode;
    /** Datos retornados por el servicio, pueden ser de cualquier tipo. */
    Object data;
}
