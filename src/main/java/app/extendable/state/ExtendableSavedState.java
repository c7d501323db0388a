/*
 * Carries a view's super state together with a map from string keys to Bundles through a Parcel.
 * writeToParcel writes the super state, then the entry count, then every key as one string array,
 * then every value as one typed array. The private Parcel constructor reads these back in the same
 * order and rebuilds the map pair by pair, so the two methods must change together. CREATOR sends
 * both createFromParcel variants to that constructor, passing a null loader when none is given.
 */
package app.extendable.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that also keeps a Bundle for each key, so that extendable widgets
 * can store their own state next to the super state.
 */

public class ExtendableSavedState extends AbsSavedState {
  /**
   * Final only as a reference: entries can still be added or removed after construction, and
   * whatever the map holds at writeToParcel time is what gets saved.
   */
  public final SimpleArrayMap<String, Bundle> states;

  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    states = new SimpleArrayMap<>();
  }

  private ExtendableSavedState(Parcel in, ClassLoader loader) {
    super(in, loader);

    // The count comes first because both array reads fill arrays that must already have the length
    // that was written.
    final int length = in.readInt();
    final String keys[] = new String[length];
    in.readStringArray(keys);
    final Bundle values[] = new Bundle[length];
    in.readTypedArray(values, Bundle.CREATOR);

    states = new SimpleArrayMap<>(length);
    for (int i = 0; i < length; i++) {
      // Index i of the key array pairs with index i of the value array, matching the order
      // writeToParcel used.
      states.put(keys[i], values[i]);
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written first because the AbsSavedState parcel constructor reads the super state before
    // anything else.
    dest.writeParcelable(getSuperState(), flags);

    final int length = states.size();
    dest.writeInt(length);

    final String keys[] = new String[length];
    final Bundle values[] = new Bundle[length];
    // Copies the map into two parallel arrays so each key and its Bundle share an index.
    for (int i = 0; i < length; i++) {
      keys[i] = states.keyAt(i);
      values[i] = states.valueAt(i);
    }

    dest.writeStringArray(keys);
    dest.writeTypedArray(values, 0);
  }

  public static final Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>() {
    @Override
    public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
      return new ExtendableSavedState(in, loader);
    }

    @Override
    public ExtendableSavedState createFromParcel(Parcel in) {
      return new ExtendableSavedState(in, null);
    }

    @Override
    public ExtendableSavedState[] newArray(int size) {
      return new ExtendableSavedState[size];
    }
  };

  @Override
  public String toString() {
    return new StringBuilder("ExtendableSavedState{")
        .append(Integer.toHexString(System.identityHashCode(this)))
        .append(" states=")
        .append(states)
        .append("}")
        .toString();
  }
}
