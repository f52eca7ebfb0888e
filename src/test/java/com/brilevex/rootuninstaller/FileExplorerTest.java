/*
 * Drives the folder picker over a small external-storage tree and compares each listing it shows
 * as a list of row strings. The test opens folders, goes back up, clicks a folder that has since
 * been deleted, and finally selects the folder on screen. It then checks that this folder's path
 * comes back as the activity result.
 */
package com.brilevex.rootuninstaller;

import static com.brilevex.rootuninstaller.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import com.brilevex.rootuninstaller.fileexplorer.FileExplorerActivity;
import com.brilevex.rootuninstaller.fileexplorer.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {

    /**
     * Each row is the item's name and summary joined by a space, such as "Music 2 items", so a
     * whole listing can be compared in one assertion.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            FileItem item = (FileItem) list.getAdapter().getItem(i);
            rows.add(item.getName() + " " + item.getSummary());
        }
        return rows;
    }

    @Test
    public void thePickerListsVisibleFoldersOpensThemAndReturnsTheOneShown() throws Exception {
        reset(true);
        File storage = Environment.getExternalStorageDirectory();
        // The tree holds two visible folders, a hidden folder and loose files. The first listing
        // expects only apps and Music: Music counts its two entries (Rock and song.mp3) and apps
        // counts its one.
        new File(storage, "Music/Rock").mkdirs();
        new File(storage, "Music/song.mp3").createNewFile();
        new File(storage, "apps/old").mkdirs();
        new File(storage, ".hidden").mkdirs();
        new File(storage, "notes.txt").createNewFile();

        FileExplorerActivity picker = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.file_folder_lv);
        // The expected order puts "apps" before "Music", so the listing is expected to sort
        // without regard to case, under a parent row at position 0.
        assertEquals(List.of(".. Parent Directory", "apps 1 item", "Music 2 items"), rows(list));

        // Position 2 is Music. Inside it only the folder Rock is listed; the file song.mp3 is not.
        list.performItemClick(null, 2, 0);
        assertEquals(List.of(".. Parent Directory", "Rock 0 items"), rows(list));
        // Opening Rock and then clicking the parent row at position 0 brings back the Music
        // listing.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 0, 0);
        assertEquals(List.of(".. Parent Directory", "Rock 0 items"), rows(list));
        // Once Rock is deleted from disk, clicking its old row is expected to leave the Music
        // listing as it was.
        new File(storage, "Music/Rock").delete();
        list.performItemClick(null, 1, 0);
        assertEquals(List.of(".. Parent Directory", "Rock 0 items"), rows(list));

        // Selecting is expected to return the folder on screen, Music, in the "GetPath" extra with
        // RESULT_OK, and to finish the picker.
        click(picker.getWindow().getDecorView(), R.id.select_folder_tv);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(new File(storage, "Music").getPath(), shadowOf(picker).getResultIntent().getStringExtra("GetPath"));
        assertTrue(picker.isFinishing());
    }
}
