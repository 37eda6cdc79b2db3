/*
 * Plays through the screens the way a player would: the case list, a case's items, opening a case,
 * saving or discarding the drop, and the inventory. The helpers follow each click with idle or
 * waitFor, because the spin and the inventory load finish only after the main looper has run.
 * Inventory items are written straight into the Room database item-database, and the tests expect
 * the inventory screen to read from it.
 */
package ru.cyvodex.casesimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.room.Room;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import ru.cyvodex.casesimulator.base.view.CaseDetailsFragment;
import ru.cyvodex.casesimulator.base.view.InventoryDetailedFragment;
import ru.cyvodex.casesimulator.db.AppDatabase;
import ru.cyvodex.casesimulator.domain.Case;
import ru.cyvodex.casesimulator.domain.Item;

public class ScreensTest extends AppTest {

    private String cellText(int listId, int position, int id) {
        return ((TextView) cell(listId, position).findViewById(id)).getText().toString();
    }

    private void openCase(int position) throws InterruptedException {
        // Starts from the menu, taps the case at position, presses Open, and waits until the drop
        // card shows, which is the end of the spin.
        click(R.id.openCases);
        cell(R.id.poiRecyclerView, position).performClick();
        idle();
        click(R.id.buttonOpen);
        waitFor(() -> activity.findViewById(R.id.dropView).getVisibility() == View.VISIBLE);
    }

    private void saveToInventory(String name, double price) {
        // The picture is a shipped asset, so the load can succeed. skinDropRate must be a DropRate
        // name, since the item cell turns it into a colour through valueOf.
        Item item = new Item(null, name, "Moss", price, "file:///android_asset/images/alpha_1.png", "");
        item.setSkinDropRate("COVERT");
        // allowMainThreadQueries lets the insert run on the test's thread; close releases this
        // handle only.
        AppDatabase db = Room.databaseBuilder(activity, AppDatabase.class, "item-database").allowMainThreadQueries().build();
        db.itemDao().insert(item);
        db.close();
    }

    private void openInventory() throws InterruptedException {
        click(R.id.inventory);
        // The wait ends when the list has rows or the empty text shows. The idle after it lets the
        // cells bind before they are read.
        waitFor(() -> list(R.id.itemRecyclerView).getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        idle();
    }

    @Test
    public void caseListShowsTheCasesOrItsEmptyText() {
        click(R.id.openCases);
        assertEquals(2, list(R.id.poiRecyclerView).getAdapter().getItemCount());
        assertEquals("Alpha Case", cellText(R.id.poiRecyclerView, 0, R.id.cellName));

        click(R.id.buttonBack);
        // Config.caseList is read again when the list screen is built, so the empty list shows on
        // the next open.
        Config.INSTANCE.setCaseList(Collections.emptyList());
        click(R.id.openCases);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals("No data available", text(R.id.emptyView));
    }

    @Test
    public void caseDetailsListItsItemsByPriceOrItsEmptyText() {
        click(R.id.openCases);
        cell(R.id.poiRecyclerView, 1).performClick();
        assertTrue(screen() instanceof CaseDetailsFragment);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(R.id.itemRecyclerView).getAdapter().getItemCount(); i++) {
            names.add(cellText(R.id.itemRecyclerView, i, R.id.cellName) + " " + cellText(R.id.itemRecyclerView, i, R.id.cellPrice));
        }
        // Expected order is by price, lowest first, with the unpriced Sniper at the head and an
        // empty price text. The first argument is the failure message, so a failure prints the
        // whole list.
        assertEquals(String.join(", ", names), "Sniper | Storm , Pistol | Ash $0.20, SMG | Grass $0.41, "
                + "Rifle | Copper $3.05, Shotgun | Ocean $9.99", String.join(", ", names));

        // A case with no tiers must show the empty text in place of a list.
        Config.INSTANCE.setCaseList(Collections.singletonList(new Case("Empty", "", "", Collections.emptyMap())));
        click(R.id.buttonBack);
        cell(R.id.poiRecyclerView, 0).performClick();
        idle();
        assertEquals("No data available", text(R.id.emptyView));
    }

    @Test
    public void openingACaseEndsInTheDropCardAndShowsItAgainOnReturn() throws InterruptedException {
        openCase(0);
        // The roll is random, so the expected title and price come from the drop kept in
        // Repository.
        Item drop = Repository.INSTANCE.getDropItem();
        String title = drop.getName() + " | " + drop.getSkinName();
        assertEquals(title, text(R.id.dropTitle));
        assertEquals(String.format("$%.2f", drop.getPrice()), text(R.id.dropSubtitle));

        Bundle state = new Bundle();
        // Saving the state and building a new activity from it recreates the screen. The drop card
        // must come back with the same title, and saving from it must return to the case's
        // details.
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        activity = controller.get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dropView).getVisibility());
        assertEquals(title, text(R.id.dropTitle));
        click(R.id.saveDrop);
        assertTrue(screen() instanceof CaseDetailsFragment);
    }

    @Test
    public void saveStoresTheDropAndDiscardDoesNot() throws InterruptedException {
        openCase(0);
        Item saved = Repository.INSTANCE.getDropItem();
        // After a save, a second spin is discarded. That must ask for the discard ad, and it must
        // leave the saved drop as the inventory's only item.
        click(R.id.saveDrop);
        assertTrue(screen() instanceof CaseDetailsFragment);
        click(R.id.buttonOpen);
        waitFor(() -> activity.findViewById(R.id.dropView).getVisibility() == View.VISIBLE);
        click(R.id.discardDrop);
        assertTrue(screen() instanceof CaseDetailsFragment);
        assertTrue(ShadowLog.getLogsForTag("AppsgeyserSDK").stream().anyMatch(log -> log.msg.contains("discard")));

        // Two Backs from the case details reach the menu, where the inventory button is.
        click(R.id.buttonBack);
        click(R.id.buttonBack);
        openInventory();
        assertEquals(1, list(R.id.itemRecyclerView).getAdapter().getItemCount());
        assertEquals(saved.getName() + " | " + saved.getSkinName(), cellText(R.id.itemRecyclerView, 0, R.id.cellName));
    }

    @Test
    public void inventoryListsNewestFirstOrItsEmptyText() throws InterruptedException {
        openInventory();
        assertEquals("No data available", text(R.id.emptyView));

        click(R.id.buttonBack);
        // Inserted one after the other, so the later item must be listed first.
        saveToInventory("Older", 1);
        saveToInventory("Newer", 2);
        openInventory();
        assertEquals("Newer | Moss", cellText(R.id.itemRecyclerView, 0, R.id.cellName));
        assertEquals("Older | Moss", cellText(R.id.itemRecyclerView, 1, R.id.cellName));
    }

    @Test
    public void anInventoryItemShowsItsDetails() throws InterruptedException {
        saveToInventory("Rifle", 58);
        openInventory();
        cell(R.id.itemRecyclerView, 0).performClick();
        assertTrue(screen() instanceof InventoryDetailedFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dropView).getVisibility());
        assertEquals("Rifle | Moss", text(R.id.dropTitle));
        // A price of 58 must show with two decimals.
        assertEquals("$58.00", text(R.id.dropSubtitle));
    }
}
