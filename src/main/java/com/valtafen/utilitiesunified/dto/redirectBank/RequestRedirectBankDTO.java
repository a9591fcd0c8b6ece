package com.valtafen.utilitiesunified.dto.redirectBank;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * DTO utilizado en los parámetros de consulta de las solicitudes de redirección al banco.
 * Contiene información relacionada con la identificación del banco, el identificador de correlación, y otros parámetros específicos.
 * Utiliza Lombok para la generación de métodos <i>equals</i>, <i>hashCode</i>, <i>toString</i>, y constructores.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class RequestRedirectBankDTO {
    /** Identificador de la clave (Key ID). */
    private String kid;
    /** Identificador del banco. */
    private String bankId;
    /** Identificador de correlación para vincular la solicitud con otras. */
    private String correlationId;
    /** Indica si se trata de una cuenta de débito (true o false). */
    private boolean debtorAccount;
    /** Identificador del consentimiento. */
    private String consentId;
}
