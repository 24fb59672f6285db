/*
 * Three configuration error kinds, told apart only by identity and ordinal because they carry no
 * explicit code.
 */
package com.belvinia.chdcondataprovider.data.Objects;

public enum ConfigErrorCodes {
    Error_CriticalPartialRecord,
    Error_CriticalJsonParsingError,
    Error_SectionDataIsNotArray,
}
