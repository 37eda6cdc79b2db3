/*
 * Checks how OpenCasePresenter picks the items of a spin and how Case reads JSON. The presenter's
 * private random field is replaced by reflection with Roll. Roll gives a fixed roll for a bound of
 * 10001 and 0 for any other bound, so every item drawn in one spin comes from the same tier. A
 * View that only records item names receives the spin. The tests expect 31 items in it.
 */
package ru.cyvodex.casesimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.cyvodex.casesimulator.base.presenter.OpenCasePresenter;
import ru.cyvodex.casesimulator.domain.Case;
import ru.cyvodex.casesimulator.domain.DropRate;
import ru.cyvodex.casesimulator.domain.Item;

@RunWith(RobolectricTestRunner.class)
public class CasesTest {

    /** Rolls the given number for every item of the spin. */
    static class Roll extends kotlin.random.Random {
        final int roll;

        Roll(int roll) {
            this.roll = roll;
        }

        /**
         * nextBits is the abstract member of kotlin.random.Random, so it must be overridden even
         * though the spin's draws go through nextInt.
         */
        @Override
        public int nextBits(int bitCount) {
            return 0;
        }

        @Override
        public int nextInt(int until) {
            // Only a draw with bound 10001, whose rolls run from 0 to 10000, gets the fixed roll;
            // any other draw gets 0.
            return until == 10001 ? roll : 0;
        }
    }

    /** One item, named after its tier, as a case holds it. */
    private static List<Item> item(DropRate rate) {
        // Named after its tier so that a spin's names show which tier won; skinDropRate is set
        // afterwards, as Case.fromJson does.
        Item item = new Item(null, rate.name(), "Skin", 1.0, "", "");
        item.setSkinDropRate(rate.name());
        return Collections.singletonList(item);
    }

    /** The names of the items that a spin with every roll at roll shows. */
    private static List<String> spin(int roll, Map<DropRate, List<Item>> itemMap) throws Exception {
        OpenCasePresenter<OpenCasePresenter.View> presenter = new OpenCasePresenter<>();
        // random is private, so reflection replaces it before load runs.
        Field random = OpenCasePresenter.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(presenter, new Roll(roll));
        List<String> names = new ArrayList<>();
        presenter.attachView(new OpenCasePresenter.View() {
            public void showItems(Case c, List<Item> itemList, int dropIndex) {
                itemList.forEach(item -> names.add(item.getName()));
            }

            public void showDrop(Case c, Item item) {
            }
        });
        // Cleared so that each spin starts with no pending drop in Repository.
        Repository.INSTANCE.setDropItem(null);
        Repository.INSTANCE.setSelectedCase(new Case("Case", "", "", itemMap));
        // names is read as soon as load returns, so showItems is expected to have been called by
        // then.
        presenter.load();
        return names;
    }

    @Test
    public void theRollWinsTheFirstTierFromTheRarestWhoseRatesReachIt() throws Exception {
        Map<DropRate, List<Item>> itemMap = new EnumMap<>(DropRate.class);
        for (DropRate rate : DropRate.values()) {
            itemMap.put(rate, item(rate));
        }
        // Rates are summed from the rarest tier: 26 for EXCEEDINGLY_RARE, then 26 + 64 = 90 with
        // COVERT. Roll 26 stays in the rarest tier and 27 passes to COVERT. Roll 10000 is reached
        // only at MIL_SPEC, where the sum is 10,000.
        assertEquals(Collections.nCopies(31, "EXCEEDINGLY_RARE"), spin(26, itemMap));
        assertEquals(Collections.nCopies(31, "COVERT"), spin(27, itemMap));
        assertEquals(Collections.nCopies(31, "MIL_SPEC"), spin(10000, itemMap));
    }

    @Test
    public void aMissingOrEmptyTierPassesToTheNext() throws Exception {
        Map<DropRate, List<Item>> itemMap = new EnumMap<>(DropRate.class);
        itemMap.put(DropRate.COVERT, Collections.emptyList());
        itemMap.put(DropRate.CLASSIFIED, item(DropRate.CLASSIFIED));
        itemMap.put(DropRate.MIL_SPEC, item(DropRate.MIL_SPEC));
        // Roll 0 is within EXCEEDINGLY_RARE's share, but that tier is missing and COVERT is empty,
        // so the pick moves on to CLASSIFIED, the next tier that has items.
        assertEquals(Collections.nCopies(31, "CLASSIFIED"), spin(0, itemMap));
    }

    @Test
    public void withNoReachedTierFilledTheDropComesFromAllItems() throws Exception {
        Map<DropRate, List<Item>> itemMap = new EnumMap<>(DropRate.class);
        itemMap.put(DropRate.EXCEEDINGLY_RARE, item(DropRate.EXCEEDINGLY_RARE));
        // Roll 10000 is reached only at MIL_SPEC, which is missing, so the drop comes from every
        // item the case has, here the rare one alone.
        assertEquals(Collections.nCopies(31, "EXCEEDINGLY_RARE"), spin(10000, itemMap));
    }

    @Test
    public void aCaseIsReadFromJson() throws JSONException {
        // The JSON uses single quotes, which org.json accepts; an empty itemPrice is expected to
        // read as a null price.
        String item = "{'itemName': 'Rifle', 'skinName': 'Moss', 'itemPrice': '%s', 'skinImg': 'moss.png'}";
        Case c = Case.Companion.fromJson(new JSONObject("{'caseName': 'Alpha', 'caseImg': 'alpha.png', 'items': {"
                + "'COVERT': [" + String.format(item, "58.5") + "], 'MIL_SPEC': [" + String.format(item, "") + "]}}"));
        Item covert = c.getItemMap().get(DropRate.COVERT).get(0);
        assertEquals(Arrays.asList("COVERT", 58.5), Arrays.asList(covert.getSkinDropRate(), covert.getPrice()));
        assertEquals("", c.getSpinBackground());
        Item milSpec = c.getItemMap().get(DropRate.MIL_SPEC).get(0);
        assertEquals("MIL_SPEC", milSpec.getSkinDropRate());
        assertNull(milSpec.getPrice());

        // An item that has only itemName must make fromJson throw JSONException.
        assertThrows(JSONException.class, () -> Case.Companion.fromJson(new JSONObject(
                "{'caseName': 'Alpha', 'caseImg': 'alpha.png', 'items': {'COVERT': [{'itemName': 'Rifle'}]}}")));
    }
}
