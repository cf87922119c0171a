/*
 * Immutable Event value holding an optional integer code, a required payload and a Priority. The
 * constructor throws NullPointerException for a null payload or priority. Because of that, equals,
 * hashCode and toString use those two fields without checks, while code stays nullable and is
 * null-guarded in each of them.
 */
package transport.event;

import androidx.annotation.Nullable;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;

public final class PrioritizedEvent<T> extends Event<T> {
  public final Integer code;
  public final T payload;
  public final Priority priority;

  public PrioritizedEvent(@Nullable Integer code, T payload, Priority priority) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Event, not only this class, and reads the other side through its getters.
    // Another Event subclass with an equal code, payload and priority therefore compares equal.
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      return (this.code == null
              ? that.getCode() == null
              : this.code.equals(that.getCode()))
          && this.payload.equals(that.getPayload())
          && this.priority.equals(that.getPriority());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and XOR-ing its hash, wrapping on int
    // overflow. A null code contributes 0, matching equals, which treats two null codes as equal.
    int h = 1;
    h *= 1000003;
    h ^= (code == null) ? 0 : code.hashCode();
    h *= 1000003;
    h ^= payload.hashCode();
    h *= 1000003;
    h ^= priority.hashCode();
    return h;
  }

  @Nullable
  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public T getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code + ", "
        + "payload=" + payload + ", "
        + "priority=" + priority
        + "}";
  }

}
