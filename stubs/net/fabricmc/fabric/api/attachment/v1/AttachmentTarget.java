// Stand-in for Fabric API's AttachmentTarget: what an entity or the server's global attachments carry, and how it is saved.
package net.fabricmc.fabric.api.attachment.v1;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class AttachmentTarget {
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <A> A getAttached(AttachmentType<A> type) {
		return (A) attachments.get(type);
	}

	public <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
		A value = getAttached(type);
		return value != null ? value : defaultValue;
	}

	/** Sets the value, or removes it when null; returns the previous one. */
	@SuppressWarnings("unchecked")
	public <A> A setAttached(AttachmentType<A> type, A value) {
		return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
	}

	public boolean hasAttached(AttachmentType<?> type) {
		return attachments.containsKey(type);
	}

	public <A> A removeAttached(AttachmentType<A> type) {
		return setAttached(type, null);
	}

	/** Hands the copy-on-death values on to the respawned player. */
	public void copyAttachmentsOnDeath(AttachmentTarget from) {
		from.attachments.forEach((type, value) -> {
			if (type.copyOnDeath()) attachments.put(type, value);
		});
	}

	/** The persistent values, each written through its codec under its identifier. */
	@SuppressWarnings("unchecked")
	public JsonObject writeAttachments() {
		JsonObject json = new JsonObject();
		attachments.forEach((type, value) -> {
			if (type.persistenceCodec() != null) {
				json.add(type.identifier().toString(), ((AttachmentType<Object>) type).persistenceCodec().encode(value));
			}
		});
		return json;
	}

	/** Reads back what {@link #writeAttachments()} wrote; unknown identifiers are skipped. */
	public void readAttachments(JsonObject json) {
		json.entrySet().forEach(entry -> {
			AttachmentType<?> type = AttachmentRegistry.get(Identifier.parse(entry.getKey()));
			if (type != null && type.persistenceCodec() != null) {
				attachments.put(type, type.persistenceCodec().decode(entry.getValue()));
			}
		});
	}
}
