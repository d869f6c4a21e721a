// Stand-in for NeoForge 1.21.1: the shared traits of a fluid (its still and flowing forms).
package net.neoforged.neoforge.fluids;

public class FluidType {
    private final String descriptionId;
    private final int density;

    public FluidType(Properties p) {
        descriptionId = p.descriptionId;
        density = p.density;
    }

    public String getDescriptionId() { return descriptionId; }
    /** Negative for fluids lighter than air. */
    public int getDensity() { return density; }

    /**
     * Only the description id and density can be set here, while NeoForge's Properties also sets
     * light level, viscosity, temperature and more.
     */
    public static final class Properties {
        private String descriptionId;
        private int density = 1000;

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String id) { descriptionId = id; return this; }
        public Properties density(int d) { density = d; return this; }
    }
}
