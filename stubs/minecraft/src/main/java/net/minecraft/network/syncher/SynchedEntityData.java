// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.SynchedEntityData: an entity's synced values,
// with dirty tracking so the host can copy changes to the client's entity (packDirty / assignValues).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new ConcurrentHashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new TreeMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: ids continue after the highest id of the class's superclasses. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        synchronized (LAST_ID) {
            Integer last = null;
            for (Class<?> c = owner; last == null && c != null; c = c.getSuperclass()) last = LAST_ID.get(c);
            id = last == null ? 0 : last + 1;
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            LAST_ID.put(owner, id);
        }
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define: the initial value, once per id. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.id()))
            throw new IllegalArgumentException("Duplicate id value for " + key.id() + "! (" + entity.getClass().getName() + ")");
        items.put(key.id(), new DataItem<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) items.get(key.id());
        if (item == null) throw new NullPointerException("Unknown synced data id " + key.id() + " for " + entity.getClass().getName());
        return item;
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        DataItem<T> item = item(key);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
        }
    }

    /** packDirty: the changed values since the last call, or null when none changed. */
    public List<DataValue<?>> m_135378_() {
        if (!dirty) return null;
        dirty = false;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items.values())
            if (item.dirty) {
                item.dirty = false;
                out.add(item.value());
            }
        return out;
    }

    /** getNonDefaultValues: the values that differ from their defined ones, or null when none do. */
    public List<DataValue<?>> m_252804_() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items.values()) if (!item.isDefault()) out.add(item.value());
        return out.isEmpty() ? null : out;
    }

    /** assignValues: applies values packed on the other side. */
    @SuppressWarnings("unchecked")
    public void m_135356_(List<DataValue<?>> values) {
        for (DataValue<?> v : values) {
            DataItem<Object> item = (DataItem<Object>) items.get(v.id());
            if (item != null) item.value = v.value();
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> key;
        final T initial;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> key, T value) {
            this.key = key;
            this.initial = value;
            this.value = value;
        }

        boolean isDefault() {
            return Objects.equals(initial, value);
        }

        DataValue<T> value() {
            return new DataValue<>(key.id(), key.serializer(), value);
        }
    }
}
