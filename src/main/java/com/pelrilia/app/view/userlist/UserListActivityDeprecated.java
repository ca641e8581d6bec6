/*
 * Hosts a stack of list, details, create/edit and filtered-list fragments in one container, using
 * the platform FragmentManager back stack. onCreate sets colours and layout, builds the custom
 * toolbar, reads the filter from the intent, and then setupViews adds a back-stack listener,
 * installs a handler and pushes the first list fragment. The public static fields pendingDetailsId
 * and pendingReload are shared state that the back-stack listener reads and resets when the list
 * or details fragment is visible again. Both the back key and toolbar home pop one entry while
 * more than one remains, and otherwise leave the activity.
 */
package com.pelrilia.app.view.userlist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.pelrilia.app.R;
import com.pelrilia.app.fragment.user.UserListCreateFragment;
import com.pelrilia.app.fragment.user.UserListDetailsFragment;
import com.pelrilia.app.fragment.user.UserListFragment;
import com.pelrilia.app.handler.userlist.UserListConstants;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;

public class UserListActivityDeprecated extends AppCompatActivity {

    /**
     * Assigned in setupViews. The container's id is the target of every fragment transaction
     * below.
     */
    FrameLayout fragmentContainer;
    ProgressBar progressBar;

    Preferences preferences;

    /**
     * Built in loadFilterFromIntent and handed to the first list fragment under the key "lif".
     */
    private ListFilter listFilter;

    /**
     * Id of a list whose details should open on the next back-stack change where the details
     * fragment is visible; -1 means none.
     */
    public static int pendingDetailsId =-1;

    /**
     * Read by the back-stack listener. The list branch leaves it set, and only the details branch
     * clears it, which runs an edit reload instead of opening pendingDetailsId.
     */
    public static boolean pendingReload = false;

    private void setupViews() {
        try {

            fragmentContainer = findViewById(R.id.y2);
            progressBar = findViewById(R.id.x7);
            // Shown at start; back and home navigation hide it through setProgressVisible(false).
            setProgressVisible(true);
            getFragmentManager().addOnBackStackChangedListener(
                    new FragmentManager.OnBackStackChangedListener() {
                        @Override
                        public void onBackStackChanged() {

                            // Lookups use the tags given at add time, so the filtered list added
                            // under "UserList2" is not matched by either lookup.
                            Fragment f1 = getFragmentManager().findFragmentByTag("UserList");
                            Fragment f2 = getFragmentManager().findFragmentByTag("Details");

                            if(f1!= null && f1.isVisible() && pendingReload){
                                Log.d("emi","onBackStackChanged");
                                new UserListFragment().reload();
                            }


                            if(f2!= null && f2.isVisible()){

                                        UserListDetailsFragment userListDetailsFragment = new UserListDetailsFragment();

                                        if(pendingReload){
                                            pendingReload = false;
                                            userListDetailsFragment.reloadForEdit();
                                        }else{
                                            // Example: with pendingDetailsId 5, details for 5 are
                                            // added on top and the id drops to -1. The commit runs
                                            // later and fires this listener again, and by then the
                                            // id is -1, so no second fragment is added.
                                            if(pendingDetailsId>-1){
                                                showDetailsFragment(pendingDetailsId,false);
                                                pendingDetailsId = -1;
                                            }
                                        }


                            }


                            // Logs the id and name of each back-stack entry, from bottom to top.
                            for(int i=0; i<getFragmentManager().getBackStackEntryCount(); i++){
                               Log.i("emi", "Found fragment: " + getFragmentManager().getBackStackEntryAt(i).getId()+" "+getFragmentManager().getBackStackEntryAt(i).getName());
                            }


                        }
                    });


            // Stored in the shared static UserListConstants.firstHandler. Its callback returns
            // false for every message, so Android passes each message on to the Handler's own
            // handleMessage.
            initHandler();

            // The first list becomes the bottom back-stack entry. Back and home pop only while the
            // count is above 1, so this entry stays and leaving it ends the activity.
            showUserListFragment();


        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The default filter carries the stored user id. If the intent has any extras, the whole
     * filter is replaced by the serializable under "lif", which is null when that key is absent.
     */
    private void loadFilterFromIntent() {
        try {

            listFilter = new ListFilter();
            listFilter.setUserId(preferences.readText21());
            Bundle extra = getIntent().getExtras();
            if(extra!= null){
                listFilter = (ListFilter) extra.getSerializable("lif");
            }

        }catch (Exception e){e.printStackTrace();}
    }

    private void setupToolbar() {
        try {

            // Forces right-to-left layout on the whole window, regardless of locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.m);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);


            // The built-in title is hidden above, so the title is shown through this inflated
            // custom view.
            View customActionToolBarView = LayoutInflater.from(this).inflate(R.layout.a, null);
            TextView textViewToolbarTitle = customActionToolBarView.findViewById(R.id.Ca);
            textViewToolbarTitle.setText(getTitle());

            getSupportActionBar().setCustomView(customActionToolBarView);

            getSupportActionBar().setElevation(0f);


        }catch (Exception e){e.printStackTrace();}
    }

    private void initHandler() {
        try {

            UserListConstants.firstHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return false;
                }
            });


        }catch (Exception e){e.printStackTrace();}
    }



    /**
     * Uses add, not replace, so the fragment beneath stays in the container under the create form
     * tagged "Create".
     */
    public  void showCreateFragment(){
        try {

            Fragment f = new UserListCreateFragment();
            boolean b = f.isResumed();

            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .add(fragmentContainer.getId(), f, "Create")
                    .addToBackStack("Create")
                    .commit();


        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Pops the top entry first, then replaces the container's fragments with the edit form, which
     * gets the list under "lis". Pops and transactions are queued and run in order, so the pop
     * finishes before the replace.
     */
    public  void showEditFragment(UserList userList){
        try {


            Fragment f = new UserListCreateFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("lis",userList);
            f.setArguments(bundle);
            boolean b = f.isResumed();

            getFragmentManager().popBackStack();

            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(fragmentContainer.getId(), f, "Edit")
                    .addToBackStack("Edit")
                    .commit();


        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * When fromDetails is true, the current top entry is popped and the new details fragment
     * replaces the container contents. Otherwise it is stacked on top with add. The "Details" tag
     * is what the back-stack listener looks up.
     */
    public  void showDetailsFragment(int listId,boolean fromDetails){
        try {

            Fragment f = new UserListDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id",listId);
            f.setArguments(bundle);

            boolean b = f.isResumed();





            if(fromDetails){
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .add(fragmentContainer.getId(), f)
                        .replace(fragmentContainer.getId(), f, "Details")
                        .addToBackStack("Details")
                        .commit();
            }else{
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .add(fragmentContainer.getId(), f, "Details")
                        .addToBackStack("Details")
                        .commit();

            }

        }catch (Exception e){e.printStackTrace();}
    }

    public  void showUserListFragment(){
        try {


            Fragment f = new UserListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("lif",listFilter);

            f.setArguments(bundle);
            boolean b = f.isResumed();

            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .add(fragmentContainer.getId(), f, "UserList")
                    .addToBackStack("UserList")
                    .commit();


        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The pop plus the add keeps the stack depth the same. Example: [UserList, X] becomes
     * [UserList, UserList2], with the new filter passed under "lif".
     */
    public  void showFilteredUserList(ListFilter listFilter){
        try {

            Fragment f = new UserListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("lif",listFilter);

            f.setArguments(bundle);
            boolean b = f.isResumed();

            getFragmentManager().popBackStack();

            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .add(fragmentContainer.getId(), f, "UserList2")
                    .addToBackStack("UserList2")
                    .commit();


        }catch (Exception e){e.printStackTrace();}
    }



    /**
     * A fresh custom view is inflated on every call. A title that fails TextValidation falls back
     * to the activity's own title.
     */
    public void setToolbarTitle(String title) {
        try {

            if(TextValidation.isValid(title)){
                View customActionToolBarView = LayoutInflater.from(this).inflate(R.layout.a, null);
                ((TextView) customActionToolBarView.findViewById(R.id.Ca)).setText(title);
                getSupportActionBar().setCustomView(customActionToolBarView);

            }else{
                View customActionToolBarView = LayoutInflater.from(this).inflate(R.layout.a, null);
                ((TextView) customActionToolBarView.findViewById(R.id.Ca)).setText(getTitle());
                getSupportActionBar().setCustomView(customActionToolBarView);
            }


        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Changes alpha rather than visibility, so the bar keeps its layout space while hidden.
     */
    public void setProgressVisible(boolean b) {
        try {

            if(b){
                progressBar.setAlpha(1);
            }else{
                progressBar.setAlpha(0);
            }

        }catch (Exception e){e.printStackTrace();}
    }




    /**
     * Only logs the "id" extra when the result carries extras; no other action is taken.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            Log.d("emi","onActivityResult:Activity "+data.getExtras().getString("id"));
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with a count of 2 the top entry is popped, leaving 1. With a count of 1 the
        // default back handling runs and closes the activity.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
            setProgressVisible(false);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Order matters below. Preferences must exist before loadFilterFromIntent reads the
            // user id, and the filter must be loaded before setupViews passes it to the first list
            // fragment.
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.j,null));
            getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.i,null));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.i,null)));


            setContentView(R.layout.M);

            preferences = new Preferences(this);

            setupToolbar();

            loadFilterFromIntent();

            setupViews();

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Works the same as onBackPressed, except that with one entry or fewer it calls finish
        // directly.
        if (menuItem.getItemId() == android.R.id.home) {
            Log.d("emi", "Count : "+getFragmentManager().getBackStackEntryCount());
            if(getFragmentManager().getBackStackEntryCount()>1){
                getFragmentManager().popBackStack();
                setProgressVisible(false);
            }else{
                finish();
            }

            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
