package de.fenberia.display;

import com.simibubi.create.api.behaviour.display.DisplayTarget;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.PercentOrProgressBarDisplaySource;

import de.fenberia.smoke.SmokeDischargerBlockEntity;

import net.minecraft.server.level.ServerLevel;

public class SmokeChargeDisplaySource extends PercentOrProgressBarDisplaySource {

    @Override
    public void transferData(DisplayLinkContext context, DisplayTarget activeTarget, int line) {
        // Labelled before the transfer so the very first update already shows the name.
        ensureLabel(context);
        super.transferData(context, activeTarget, line);
    }

    /**
     * Gives a freshly attached link a name, once per link. {@link DisplayLinkContext#sourceConfig} is per
     * link, the block entity is shared by every link on the block, so an existing label is the flag.
     */
    private static void ensureLabel(DisplayLinkContext context) {
        var config = context.sourceConfig();
        if (!config.getString("Label").isEmpty())
            return;
        if (!(context.getSourceBlockEntity() instanceof SmokeDischargerBlockEntity discharger)
                || !(context.level() instanceof ServerLevel level))
            return;

        // The number is kept on the block entity, so every link on one discharger shows the same
        // number; only the first link draws a new one.
        int number = discharger.getDisplayNumber();
        if (number <= 0) {
            number = DischargerNumbers.get(level).take();
            discharger.setDisplayNumber(number);
        }
        config.putString("Label", "Smoke Discharger " + number);
        // Notify so clients pick up the new label right away.
        context.blockEntity().notifyUpdate();
    }

    @Override
    protected Float getProgress(DisplayLinkContext context) {
        if (context.getSourceBlockEntity() instanceof SmokeDischargerBlockEntity be)
            return be.getCharge();
        return null;
    }

    @Override
    protected boolean progressBarActive(DisplayLinkContext context) {
        // Always shown as a percentage, never as a bar.
        return false;
    }

    @Override
    public int getPassiveRefreshTicks() {
        return 20;
    }

    @Override
    protected boolean allowsLabeling(DisplayLinkContext context) {
        return true;
    }
}
