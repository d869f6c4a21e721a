// Stand-in for Sable: what its mixin adds to Flywheel's block entity storage.
package dev.ryanhcode.sable.neoforge.mixinterface.compatibility.flywheel;

import dev.ryanhcode.sable.neoforge.mixinhelper.compatibility.flywheel.SubLevelEmbedding;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

public interface BlockEntityStorageExtension {
    SubLevelEmbedding sable$getEmbeddingInfo(ClientSubLevel subLevel);
}
