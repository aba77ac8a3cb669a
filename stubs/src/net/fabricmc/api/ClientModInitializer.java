// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ClientModInitializer: the client entrypoint
package net.fabricmc.api;

public interface ClientModInitializer { void onInitializeClient(); }
