// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// VoxelShape: a block's collision boxes in world space
package net.minecraft;

import java.util.List;

public final class class_265 {
    private final List<class_238> boxes;
    public class_265(List<class_238> boxes) { this.boxes = boxes; }
    /** getBoundingBoxes */ public List<class_238> method_1090() { return boxes; }
}
