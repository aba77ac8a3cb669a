// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ModInitializer: the main entrypoint
package net.fabricmc.api;

public interface ModInitializer { void onInitialize(); }
