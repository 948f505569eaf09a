/*
 * Walks R's nested classes by reflection and asks Resources.getIdentifier for each field's name
 * under the class's simple name as type.
 */
package org.brinovia.android.gtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/** Every resource aapt packaged keeps the id that the given R.java gives it. */
	@Test
	public void packagedIdsEqualGivenR() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			// styleable fields are int arrays and attribute indexes, not resource ids, so they are
			// skipped.
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field field : type.getFields()) {
				int packaged = res.getIdentifier(field.getName(), type.getSimpleName(),
						"org.brinovia.android.gtd");
				// getIdentifier returns 0 for names it cannot find; such fields are skipped rather
				// than failed.
				if (packaged != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
							packaged);
					checked++;
				}
			}
		}
		// With a wrong package every lookup gives 0, so this floor keeps the test from passing on
		// nothing.
		assertTrue(checked > 150);
	}
}
