// Stand-in for the voice-assistant SDK's family (home) record.
package com.branoro.ac.meisdk.model;

public class FamilyBean {
    private String familyId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
