/*
 * Lists the notifications stored by NotificationDBController and routes a tapped entry to the
 * screen its data type names. onCreate sets up the window and action bar, then loadNotifications
 * first trims the status bar and then fills the list. The shared notifications field and adapter
 * are rebuilt after each tap and after a delete-all. A tap marks the entry seen locally and
 * reports it to the server before opening its target. The W4 menu item asks for confirmation, then
 * DeleteAllNotificationTask clears the database off the main thread and refreshes the list.
 */
package com.pelrilia.app.view.notification;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.notification.NotificationListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.db.NotificationDBController;
import com.pelrilia.app.download.DownloadType;
import com.pelrilia.app.model.cloud.MessageId;
import com.pelrilia.app.model.notification.NotificationModel;
import com.pelrilia.app.model.player.VideoPlayer;
import com.pelrilia.app.util.StatusBarUtil;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.player3.Player3Activity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.setting.NotificationSettingActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.pelrilia.app.view.user.TaskPageActivity;
import com.pelrilia.app.view.userlist.UserListDetailsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {

    private NotificationListAdapter adapter;
    private RecyclerView recyclerView;
    private Menu menu;
    /**
     * Raw list of NotificationModel entries. It is replaced as a whole on load, after each tap and
     * after delete-all, and every element read from it is cast back to NotificationModel.
     */
    private List notifications;
    TextView emptyView;

    /**
     * True only when the starting intent carries "flag" set to true. Back and home then just
     * finish instead of also opening StartBoyActivity.
     */
    private boolean finishOnBack = false;
    private int savedPosition = 0;

    /**
     * Called once from onCreate. Every step sits inside one try, so a failure at any point leaves
     * the later steps undone and is only printed.
     */
    private void loadNotifications() {
        try {

            android.app.NotificationManager androidNotificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] statusBarNotifications = androidNotificationManager.getActiveNotifications();

            // When more than two notifications are shown, cancel the oldest one
            if (statusBarNotifications.length > 2) {
                // Example: three active notifications posted at 100, 200 and 300 sort to [100,
                // 200, 300], and the one at 100 is cancelled. Only one is cancelled per call, so
                // five active notifications leave four.
                List<Long> notifTimes = new ArrayList<>();
                for (StatusBarNotification sbn : statusBarNotifications) {
                    notifTimes.add(sbn.getPostTime());
                }

                Collections.sort(notifTimes);

                // The first notification in array order whose post time equals the minimum is
                // cancelled, so a tie for oldest still cancels just one.
                for (StatusBarNotification sbn : statusBarNotifications) {
                    if (sbn.getPostTime() == notifTimes.get(0)) {
                        // Cancels by id alone, without a tag.
                        androidNotificationManager.cancel(sbn.getId());
                        break;
                    }
                }
            }

            // emptyView is assigned only here, and DeleteAllNotificationTask later depends on this
            // assignment having happened.
            emptyView = findViewById(R.id.v6);

            NotificationDBController notificationDBController = new NotificationDBController();
            notifications = notificationDBController.getNotifications(this);
            // A non-empty list shows the W4 menu item and builds the list. The empty case only
            // reveals emptyView, leaving recyclerView and adapter unset.
            if (notifications.size() > 0) {
                // menu is still null if onCreateOptionsMenu has not run yet. That method then
                // shows the item itself when the list is non-empty.
                if (menu != null) {
                    menu.findItem(R.id.W4).setVisible(true);
                }
                recyclerView = findViewById(R.id.D4);
                adapter = new NotificationListAdapter(notifications);
                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(true);
                // The cache size equals the number of rows, so rows scrolled out of view stay
                // cached instead of being rebound.
                recyclerView.setItemViewCacheSize(notifications.size());
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setAdapter(adapter);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setFocusable(false);
                // The click listener must be reattached to each new adapter. This is done here,
                // after a tap and after delete-all.
                adapter.setOnItemClickListener(itemClickListener);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on a row position. It updates the seen state, rebuilds the list from the
     * database, then opens the entry's target 100 ms later.
     */
    NotificationListAdapter.onItemClickListener itemClickListener = new NotificationListAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View v, final int position) {
            try {
                NotificationDBController notificationDBController = new NotificationDBController();
                Log.d("emi", ((NotificationModel) notifications.get(position)).getMessage());
                // The database copy, not the list element, decides whether the entry is unseen. A
                // getSeen() of 0 triggers markSeen and the server report.
                NotificationModel tempNotification = notificationDBController.getNotification(((NotificationModel) notifications.get(position)).getMessageId(), NotificationActivity.this);
                if (tempNotification.getSeen() == 0) {
                    notificationDBController.markSeen(((NotificationModel) notifications.get(position)).getMessageId(), NotificationActivity.this);
                    RestApiController restApiController = new RestApiController(NotificationActivity.this);
                    IApiService apiService = restApiController.getAuthRetrofitAlt().create(IApiService.class);
                    // The report goes through getAuthRetrofitAlt, and both callbacks are empty.
                    // Its result and any failure are ignored, and the local seen mark stays either
                    // way.
                    apiService.reportNotificationOpened(new MessageId(tempNotification.getMessageId())).enqueue(new Callback<Boolean>() {
                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                        }

                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {

                        }
                    });
                }
                // The list is read back from the database and given a new adapter, so the row
                // redraws with its new seen state.
                notifications = notificationDBController.getNotifications(NotificationActivity.this);
                adapter = new NotificationListAdapter(notifications);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);
                adapter.notifyDataSetChanged();
                // The delayed task reads notifications.get(position) from the reloaded list. It
                // runs after onItemClick has returned, so the surrounding try does not cover it;
                // only cases with their own try catch their failures.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        // Dispatch is by getDataType(). Any type not listed reaches default and
                        // opens nothing.
                        switch (((NotificationModel) notifications.get(position)).getDataType()) {
                            case Movie: {
                                // "trl" is added only when the trailer position passes
                                // TextValidation.isValid. Otherwise the intent carries just "id",
                                // the media id as stored.
                                if (TextValidation.isValid(((NotificationModel) notifications.get(position)).getTrailerPosition())) {
                                    Intent intent = new Intent(NotificationActivity.this, MovieDetailsActivity.class);
                                    intent.putExtra("id", ((NotificationModel) notifications.get(position)).getMediaId());
                                    intent.putExtra("trl", ((NotificationModel) notifications.get(position)).getTrailerPosition());
                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(NotificationActivity.this, MovieDetailsActivity.class);
                                    intent.putExtra("id", ((NotificationModel) notifications.get(position)).getMediaId());
                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    startActivity(intent);
                                }
                                break;
                            }
                            // Same two branches as Movie, but targeting SeriesDetailsActivity.
                            case Series: {
                                if (TextValidation.isValid(((NotificationModel) notifications.get(position)).getTrailerPosition())) {
                                    Intent intent = new Intent(NotificationActivity.this, SeriesDetailsActivity.class);
                                    intent.putExtra("id", ((NotificationModel) notifications.get(position)).getMediaId());
                                    intent.putExtra("trl", ((NotificationModel) notifications.get(position)).getTrailerPosition());
                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(NotificationActivity.this, SeriesDetailsActivity.class);
                                    intent.putExtra("id", ((NotificationModel) notifications.get(position)).getMediaId());
                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    startActivity(intent);
                                }
                                break;
                            }
                            case UserList: {
                                try {
                                    Intent intent = new Intent(NotificationActivity.this, UserListDetailsActivity.class);
                                    // User list ids are parsed to int. A non-numeric id throws
                                    // NumberFormatException, which is printed, and nothing opens.
                                    intent.putExtra("id", Integer.parseInt(((NotificationModel) notifications.get(position)).getMediaId()));
                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case Link: {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // The link opens through ACTION_VIEW. A missing handler or an
                                    // unparsable link is printed and skipped.
                                    intent.setData(Uri.parse(((NotificationModel) notifications.get(position)).getLink()));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case Activity:
                                try {
                                    // getActivity() must hold a fully qualified class name. An
                                    // unknown class or an unregistered activity is printed, but
                                    // other exceptions here are not caught.
                                    Class<?> aClass = Class.forName(((NotificationModel) notifications.get(position)).getActivity());
                                    Intent intent = new Intent(NotificationActivity.this, aClass);
                                    startActivity(intent);
                                } catch (ClassNotFoundException | ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case Video:
                                Intent intent = new Intent(NotificationActivity.this, Player3Activity.class);
                                // Plays the notification's link in Player3Activity, titled with
                                // the notification title. The remaining VideoPlayer arguments are
                                // fixed values, including DownloadType.clip twice and "-1".
                                intent.putExtra("videoPlayer", new VideoPlayer(((NotificationModel) notifications.get(position)).getTitle(), ((NotificationModel) notifications.get(position)).getLink(), null, DownloadType.clip, DownloadType.clip, true, "-1"));
                                startActivity(intent);
                                break;
                            case Page:
                                // Page notifications pass their link as "extra" and their title as
                                // "name" to NotificationPageActivity.
                                Intent intent0 = new Intent(NotificationActivity.this, NotificationPageActivity.class);
                                intent0.putExtra("extra", ((NotificationModel) notifications.get(position)).getLink());
                                intent0.putExtra("name", ((NotificationModel) notifications.get(position)).getTitle());
                                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                startActivity(intent0);
                                break;
                            case TASK:
                                // TASK opens TaskPageActivity with no extras.
                                Intent intent1 = new Intent(NotificationActivity.this, TaskPageActivity.class);
                                startActivity(intent1);
                                break;
                            default:
                                break;
                        }
                    }
                }, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces the default title with the custom layout R.layout.a, whose Ca text view gets a
     * fixed title. requireNonNull throws when there is no action bar, and the catch then skips
     * every later step.
     */
    private void setupActionBar() {

        try {
            Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.u);
            this.getSupportActionBar().setDisplayShowCustomEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            View viewActionBar = LayoutInflater.from(this).inflate(R.layout.a, null);
            TextView textView = viewActionBar.findViewById(R.id.Ca);
            textView.setText("اعلانات (نوتیفیکیشن ها)");
            this.getSupportActionBar().setCustomView(viewActionBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first. The branch below then either just finishes or also
        // starts StartBoyActivity.
        super.onBackPressed();
        try {
            if (finishOnBack)
                finish();
            else {
                Intent intent = new Intent(this, StartBoyActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            EdgeToEdge.enable(this);

            setContentView(R.layout.r);
            // Forces a right-to-left layout on the whole window, whatever the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            Bundle data = getIntent().getExtras();
            // getBoolean returns false when "flag" is absent, so finishOnBack stays false unless
            // the extra is present and true.
            if (data != null) {
                boolean flag = data.getBoolean("flag");
                if (flag) {
                    finishOnBack = data.getBoolean("flag");
                }
            }

            StatusBarUtil.applyStatusBar(getWindow(), false);
            setupActionBar();
            // Runs after setContentView, because loadNotifications finds its views by id in that
            // layout.
            loadNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.d, menu);
        // The menu is kept in a field so loadNotifications and DeleteAllNotificationTask can
        // change the W4 item later. notifications is read without a null check, so this relies on
        // loadNotifications having assigned it.
        this.menu = menu;
        if (notifications.size() > 0) {
            menu.findItem(R.id.W4).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow repeats the back-button choice without calling super.onBackPressed(), and
        // it consumes the event by returning true.
        if (id == android.R.id.home) {
            if (finishOnBack)
                finish();
            else {
                Intent intent = new Intent(this, StartBoyActivity.class);
                startActivity(intent);
                finish();
            }
            return true;
        } else if (id == R.id.a5) {
            // a5 opens NotificationSettingActivity, then falls through to the super call.
            startActivity(new Intent(this, NotificationSettingActivity.class));
        } else if (id == R.id.W4) {

            // W4 builds a confirmation dialog from R.layout.Z. Its window background is made
            // transparent, so only the layout's own drawing shows.
            View dialogView = LayoutInflater.from(NotificationActivity.this).inflate(R.layout.Z, null);
            AlertDialog dialog = new AlertDialog.Builder(NotificationActivity.this).create();

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            dialog.setView(dialogView);

            TextView titleTv = dialogView.findViewById(R.id.Ca);
            TextView descTv = dialogView.findViewById(R.id.l1);
            TextView okBtn = dialogView.findViewById(R.id.U);
            TextView cancelBtn = dialogView.findViewById(R.id.V);

            titleTv.setText("حذف تمام پیام ها");
            descTv.setText("آیا می‌خواهید تمام پیام ها را حذف نمایید؟");
            okBtn.setText("بله، حذف");
            cancelBtn.setText("باشه بعدا");

            titleTv.setVisibility(View.VISIBLE);
            descTv.setVisibility(View.VISIBLE);
            okBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);

            // Listeners are attached after show(). Both buttons close the dialog, but only okBtn
            // starts DeleteAllNotificationTask.
            dialog.show();

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The task starts before dismiss, so the deletion keeps running in the
                        // background after the dialog has closed.
                        new DeleteAllNotificationTask().execute((Void) null);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Every branch except home ends here and returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears all stored notifications off the main thread, then refreshes the list on the main
     * thread. As an inner class it holds a reference to the activity while it runs.
     */
    private class DeleteAllNotificationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                NotificationDBController controller = new NotificationDBController();
                // A failure here is printed, and onPostExecute still runs and reloads whatever
                // remains.
                controller.clearNotifications(NotificationActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                NotificationDBController notificationDBController = new NotificationDBController();
                // The list is reloaded from the database instead of being assumed empty, so the
                // empty view and the W4 item reflect what the clear actually removed.
                notifications = notificationDBController.getNotifications(NotificationActivity.this);
                if (notifications.size() == 0) {
                    if (menu != null) {
                        menu.findItem(R.id.W4).setVisible(false);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter = new NotificationListAdapter(notifications);
                // recyclerView is set only when loadNotifications found entries. That is also the
                // only case in which W4 is shown, and so the only way to reach this task.
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);
                adapter.notifyDataSetChanged();
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels every status-bar notification this app has posted, in step with the
                // cleared store.
                manager.cancelAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
