/*
 * Checks that an ExtendableSavedState holding a Bundle super state and three keyed Bundles
 * survives a parcel round trip. The parcel is written once and read twice, once by each
 * createFromParcel variant of the creator. Both copies must carry the super state and every key's
 * Bundle.
 */
package app.extendable.state;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void comesBackThroughBothCreatorsWithSuperStateAndEachKeysBundle() {
        Bundle superState = new Bundle();
        superState.putString("view", "super");
        ExtendableSavedState state = new ExtendableSavedState(superState);
        for (String key : new String[]{"first", "second", "third"}) {
            Bundle bundle = new Bundle();
            bundle.putString("of", key);
            state.states.put(key, bundle);
        }
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);

        // The cast throws ClassCastException unless CREATOR implements ClassLoaderCreator, so the
        // test also pins that. The cast gives access to the two-argument read.
        Parcelable.ClassLoaderCreator<ExtendableSavedState> creator = (Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR;
        // Writing leaves the position at the end of the data; without rewinding, the read would
        // start past it.
        parcel.setDataPosition(0);
        ExtendableSavedState plain = creator.createFromParcel(parcel);
        // Rewound again so the second creator reads the same bytes instead of continuing after the
        // first read.
        parcel.setDataPosition(0);
        ExtendableSavedState withLoader = creator.createFromParcel(parcel, getClass().getClassLoader());
        parcel.recycle();

        for (ExtendableSavedState read : new ExtendableSavedState[]{plain, withLoader}) {
            assertEquals("super", ((Bundle) read.getSuperState()).getString("view"));
            // A size of exactly 3 also shows that no extra entries appeared in the copy.
            assertEquals(3, read.states.size());
            for (String key : new String[]{"first", "second", "third"}) {
                assertEquals(key, read.states.get(key).getString("of"));
            }
        }
    }
}
