/*
 * Lists the .mp3 files in the NameRingtone folder on external storage, opens a tapped one in
 * MusicPlayActivity, and deletes a file after the user confirms. ringtoneFiles and ringtoneItems
 * are built in the same order, so index i names the same file in both, and the delete handler
 * shrinks both to keep that true. When no files are found the list is hidden and the empty view is
 * shown.
 */
package documentscanner.mynameringtone.free.ringtone.callertune.appdata.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import documentscanner.mynameringtone.free.ringtone.callertune.R;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.adapter.RingtoneListAdapter;
import documentscanner.mynameringtone.free.ringtone.callertune.appdata.adapter.RingtoneItem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class MyAlbum extends AppCompatActivity {
    ImageView backButton;
    private File[] ringtoneFiles;
    private LinearLayout emptyView;
    private TextView emptyText;
    private File ringtoneDir;
    private ArrayList<RingtoneItem> ringtoneItems;
    RingtoneListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        backButton = findViewById(R.id.back1);
        emptyText = findViewById(R.id.emptytext);
        emptyView = findViewById(R.id.emptyview);

        String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Creates the folder when it is missing; a failure is only logged.
        ringtoneDir = new File(sdCard + "/NameRingtone/");
        if (!ringtoneDir.exists()) {
            if (ringtoneDir.mkdir()) {
                ringtoneDir.mkdirs();
            } else {
                Log.e("Error", "Cannot make Directory");
            }
        }
        // Keeps regular files whose names end in ".mp3", in the order the file system lists them.
        ringtoneFiles = ringtoneDir.listFiles(new FileFilter() {
            public final boolean accept(File file) {
                return !file.isDirectory() && isMp3File(file);
            }
        });
        this.ringtoneItems = new ArrayList<>();
        // The listing is null when the folder is missing or can't be read.
        if (ringtoneFiles != null && ringtoneFiles.length > 0) {
            int i = 0;
            while (i < ringtoneFiles.length) {
                // Each item shows the file name with the same icon and background.
                ringtoneItems.add(new RingtoneItem(R.drawable.ic_music, R.drawable.bg_round_1, ringtoneFiles[i].getName()));
                i++;
            }
        }

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view_saved);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new RingtoneListAdapter(ringtoneItems);
        mRecyclerView.setAdapter(adapter);

        // The list and the empty view are chosen here only, when the screen is created.
        if (ringtoneItems.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        adapter.itemClickListener = new RingtoneListAdapter.ItemClickListener() {
            public final void onItemClick(int i) {
                Intent intent = new Intent(MyAlbum.this, MusicPlayActivity.class);
                // Finds the file by the clicked position, which relies on the two lists staying
                // aligned.
                intent.putExtra("selectedsong", ringtoneFiles[i].getAbsolutePath());
                MyAlbum.this.startActivity(intent);
            }
        };

        adapter.deleteListener = new RingtoneListAdapter.delete_inteface() {
            public final void onDelete(final int i) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyAlbum.this);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure to delete this voice?");
                builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after OK: removes the file from disk if it is still a regular
                        // file, then removes it from both lists.
                        if (!isEmptyString(ringtoneFiles[i].getPath())) {
                            Log.e("---DeleteFile", ringtoneFiles[i].getPath());
                            File file = new File(ringtoneFiles[i].getPath());
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                            ringtoneItems.remove(i);
                            // keep the file array aligned with the list positions
                            File[] remaining = new File[ringtoneFiles.length - 1];
                            System.arraycopy(ringtoneFiles, 0, remaining, 0, i);
                            System.arraycopy(ringtoneFiles, i + 1, remaining, i, ringtoneFiles.length - i - 1);
                            ringtoneFiles = remaining;
                            adapter.notifyItemRemoved(i);
                            // Rebinds the rows from i onward so the positions passed to the
                            // listeners are current.
                            adapter.notifyItemRangeChanged(i, ringtoneItems.size());
                        }
                    }
                });
                builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        };
    }

    /**
     * The match is case-sensitive, so "song.MP3" is not listed.
     */
    public static boolean isMp3File(File file) {
        String name = file.getName();
        return name.endsWith(".mp3");
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.equals("");
    }

    @Override
    public void onBackPressed() {
        // The superclass closes this screen, then MainActivity is started as a new activity.
        super.onBackPressed();
        startActivity(new Intent(MyAlbum.this, MainActivity.class));
    }
}
