// Stand-in for Fabric API's AttachmentType: names a value that entities and the server carry.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

/** {@code persistenceCodec} is null for a value that is not saved. */
public record AttachmentType<A>(Identifier identifier, Codec<A> persistenceCodec, boolean copyOnDeath) {
}
