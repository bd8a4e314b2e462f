// Stand-in for the jujutsurebalanced mod's technique data: a technique's id, name, display name, number and abilities.
package com.jujutsurebalanced.data;

import java.util.ArrayList;
import java.util.List;

public class CTData {
    private final int id;
    private final String name;
    private final String displayName;
    private int techniqueNumber;
    private final List<AbilityData> abilities = new ArrayList<>();

    public CTData(int id, String name, String displayName) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.techniqueNumber = id;
    }

    public void setTechniqueNumber(int techniqueNumber) {
        this.techniqueNumber = techniqueNumber;
    }

    public void addAbility(AbilityData ability) {
        abilities.add(ability);
    }

    @Override
    public String toString() {
        return "CTData[" + id + " " + name + " (" + displayName + "), technique " + techniqueNumber + ", abilities " + abilities + "]";
    }
}
