// Stand-in for Ponder (Create 6): the ponder plugins and what they registered.
// Host control: registerAll() runs every plugin's registration and fills STORYBOARDS, TAGS and TAG_COMPONENTS.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.MultiTagBuilder;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.registration.TagBuilder;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

/**
 * Ponder's PonderIndex keeps registrations in its own scene and tag registries rather than in
 * public maps; here each plugin's scenes, then its tags, are only recorded, and no other plugin
 * hook is run.
 */
public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    /** The storyboards attached to each component id. */
    public static final Map<ResourceLocation, List<StoryBoardEntry>> STORYBOARDS = new LinkedHashMap<>();
    /** The registered tags by id. */
    public static final Map<ResourceLocation, TagEntry> TAGS = new LinkedHashMap<>();
    /** The components added to each tag id. */
    public static final Map<ResourceLocation, List<ResourceLocation>> TAG_COMPONENTS = new LinkedHashMap<>();

    private PonderIndex() {}

    public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }

    /** Host control: clears the results, then runs every plugin's scene and tag registration. */
    public static void registerAll() {
        STORYBOARDS.clear();
        TAGS.clear();
        TAG_COMPONENTS.clear();
        PonderSceneRegistrationHelper<ResourceLocation> scenes = components -> new MultiSceneBuilder() {
            @Override public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard, ResourceLocation... tags) {
                for (ResourceLocation c : components)
                    STORYBOARDS.computeIfAbsent(c, k -> new ArrayList<>()).add(new StoryBoardEntry(schematicPath, storyBoard, List.of(tags)));
                return this;
            }
        };
        PonderTagRegistrationHelper<ResourceLocation> tags = new PonderTagRegistrationHelper<>() {
            @Override public TagBuilder registerTag(ResourceLocation location) { return new TagEntry(location); }

            @Override public MultiTagBuilder.Tag<ResourceLocation> addToTag(ResourceLocation tag) {
                List<ResourceLocation> list = TAG_COMPONENTS.computeIfAbsent(tag, k -> new ArrayList<>());
                return new MultiTagBuilder.Tag<>() {
                    @Override public MultiTagBuilder.Tag<ResourceLocation> add(ResourceLocation component) {
                        list.add(component);
                        return this;
                    }
                };
            }
        };
        for (PonderPlugin p : PLUGINS) p.registerScenes(scenes);
        for (PonderPlugin p : PLUGINS) p.registerTags(tags);
    }

    public record StoryBoardEntry(String schematicPath, PonderStoryBoard storyBoard, List<ResourceLocation> tags) {}

    /** A tag; it is its own builder and enters TAGS on register(). */
    public static final class TagEntry implements TagBuilder {
        public final ResourceLocation id;
        public String title, description;
        public ItemLike icon, mainItem;
        public boolean inIndex;

        TagEntry(ResourceLocation id) { this.id = id; }

        @Override public TagBuilder title(String title) { this.title = title; return this; }

        @Override public TagBuilder description(String description) { this.description = description; return this; }

        @Override public TagBuilder addToIndex() { inIndex = true; return this; }

        @Override public TagBuilder item(ItemLike item, boolean useAsIcon, boolean useAsMainItem) {
            if (useAsIcon) icon = item;
            if (useAsMainItem) mainItem = item;
            return this;
        }

        @Override public void register() { TAGS.put(id, this); }
    }
}
