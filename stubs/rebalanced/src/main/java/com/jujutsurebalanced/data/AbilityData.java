// Stand-in for the jujutsurebalanced mod's ability data: an ability's id, name, cursed-energy cost and kind.
package com.jujutsurebalanced.data;

public class AbilityData {
    private final int id;
    private final String name;
    private final double cost;
    private boolean passive;
    private boolean physical;

    public AbilityData(int id, String name, double cost) {
        this.id = id;
        this.name = name;
        this.cost = cost;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public void setPhysical(boolean physical) {
        this.physical = physical;
    }

    @Override
    public String toString() {
        return id + " " + name + " (" + cost + " CE" + (passive ? ", passive" : "") + (physical ? ", physical" : "") + ")";
    }
}
