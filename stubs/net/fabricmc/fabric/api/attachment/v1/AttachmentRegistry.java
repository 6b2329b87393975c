// Stand-in for Fabric API's AttachmentRegistry: creates attachment types and finds them again by identifier.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
	private static final Map<Identifier, AttachmentType<?>> TYPES = new HashMap<>();

	private AttachmentRegistry() {
	}

	public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> consumer) {
		Builder<A> builder = new Builder<>();
		consumer.accept(builder);
		AttachmentType<A> type = new AttachmentType<>(id, builder.codec, builder.copyOnDeath);
		// A repeated identifier silently replaces the earlier type here; Fabric API throws on a
		// duplicate.
		TYPES.put(id, type);
		return type;
	}

	public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) {
		return create(id, builder -> builder.persistent(codec));
	}

	/** The type created under {@code id}, or null. */
	static AttachmentType<?> get(Identifier id) {
		return TYPES.get(id);
	}

	public static final class Builder<A> {
		private Codec<A> codec;
		private boolean copyOnDeath;

		public Builder<A> persistent(Codec<A> codec) {
			this.codec = codec;
			return this;
		}

		public Builder<A> copyOnDeath() {
			this.copyOnDeath = true;
			return this;
		}
	}
}
