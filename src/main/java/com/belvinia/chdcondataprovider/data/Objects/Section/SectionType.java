/*
 * Section kinds; setSectionType stores LargeData as PRG and unknown names as None.
 */
package com.belvinia.chdcondataprovider.data.Objects.Section;

public enum SectionType {
    SectionType_None,
    SectionType_PRG,
    SectionType_S,
    SectionType_Layout,
    SectionType_LargeData
}
