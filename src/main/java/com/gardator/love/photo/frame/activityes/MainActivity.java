/*
 * Lets the user browse device images grouped by folder and, depending on how it was launched,
 * browse only, pick up to nine images for a collage, or return one image path to the caller.
 * onCreate wires the views and reads the launch extras in initViews. loadImages then scans storage
 * on a background thread through getImageFolders and, back on the UI thread, fills the horizontal
 * folder strip and the image grid. The folder adapter and the grid click handler share
 * folderImages and currentFolder: a folder tap swaps both, and grid positions are resolved against
 * that same list. A banner ad fills adContainer only when the network check passes.
 */
package com.gardator.love.photo.frame.activityes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.gardator.love.photo.frame.R;
import com.gardator.love.photo.frame.adapter.ImageGridAdapter;
import com.gardator.love.photo.frame.adapter.SelectedImagesAdapter;
import com.gardator.love.photo.frame.utils.FontManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
   
    private RecyclerView folderList;
    private RecyclerView selectedList;
    private GridView imageGrid;
    private Button doneButton;
    private LinearLayout collageHintLayout;
    
    private FolderAdapter folderAdapter;
    private ImageGridAdapter imageAdapter;
    private SelectedImagesAdapter selectedAdapter;
    
    /**
     * Key into folderImages for the list the grid currently shows; grid click positions index into
     * folderImages.get(currentFolder), so it must change together with the grid adapter's images.
     */
    private String currentFolder = "";
    /**
     * Set only by the presence of the isFromCollage extra, whatever its value; if fromFrame is
     * also set, the grid handler takes the frame path.
     */
    private boolean fromCollage = false;
    private boolean fromFrame = false;
    private TextView folderNameView;
    private FontManager fontManager = FontManager.getInstance();
    /**
     * Maps a directory path to its image files, newest first; replaced wholesale by each
     * loadImages run and null until the first scan finishes.
     */
    private HashMap<String,ArrayList<File>> folderImages;
    /**
     * The list handed to selectedAdapter; the grid handler appends to it and then tells the
     * adapter which position was inserted.
     */
    private ArrayList<File> selectedImages;

    AdView adView;
    private LinearLayout adContainer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        setContentView(R.layout.activity_main);
        // initViews must run before loadImages, because onPostExecute uses folderList, imageGrid
        // and the mode flags set there.
        initViews();
        loadImages();
    }

    private void initViews(){

        adContainer = (LinearLayout)findViewById(R.id.adContainer_main);

        // Without a connection the ad container is hidden rather than left as an empty band.
        if (main.isNetworkAvailable(MainActivity.this)) {
            loadBannerAd(MainActivity.this,adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        folderList = findViewById(R.id.folderList);
        selectedList = findViewById(R.id.selectedList);
        imageGrid = findViewById(R.id.imageGrid);
        collageHintLayout = (LinearLayout)findViewById(R.id.collage_selection_hint);
        folderNameView = (TextView)findViewById(R.id.folder_name);
        TextView collageHintView = (TextView)findViewById(R.id.hint_text);
        doneButton = (Button)findViewById(R.id.doneButton);
        
        LinearLayoutManager folderLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        folderList.setLayoutManager(folderLayout);
        
        LinearLayoutManager selectedLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedList.setLayoutManager(selectedLayout);
        
        selectedImages = new ArrayList<File>();
        selectedAdapter = new SelectedImagesAdapter(this, selectedImages);
        selectedList.setAdapter(selectedAdapter);
        
        folderNameView.setTypeface(fontManager.typeface);
        doneButton.setTypeface(fontManager.typeface);
        collageHintView.setTypeface(fontManager.typeface);

        // Three modes: with neither flag set, taps are ignored; in collage mode the tapped file is
        // appended to the selection; in frame mode its path goes back to the caller and this
        // screen closes.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                if(!fromCollage && !fromFrame){
                    return;
                }

                if(!fromFrame && fromCollage) {
                    File selectedFile = folderImages.get(currentFolder).get(position);
                    // Caps the collage at 9, so a tenth tap only shows a toast; a file already
                    // chosen is rejected through File.equals, which compares paths.
                    if(selectedImages.size() < 9){
                        if(!selectedImages.contains(selectedFile)){
                            selectedImages.add(selectedFile);
                            // Index of the new last element, e.g. 3 after the fourth pick; the
                            // strip scrolls there so the new thumbnail is visible.
                            int p = selectedImages.size() - 1;
                            selectedAdapter.notifyItemInserted(p);
                            selectedList.scrollToPosition(p);
                        }else{
                            Toast.makeText(MainActivity.this,"Image is already selected.",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(MainActivity.this,"Maximum images are selected.",Toast.LENGTH_LONG).show();
                    }

                    return;
                }

                if(fromFrame){
                    // The chosen file's path string is returned under filePath with RESULT_OK.
                    File selectedFile = folderImages.get(currentFolder).get(position);
                    Intent intent = new Intent();
                    intent.putExtra("filePath", selectedFile.toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

              
            }
        });
        
        // The extra's presence alone turns on collage mode and shows its hint bar.
        if(getIntent().getExtras() != null
            && getIntent().getExtras().containsKey("isFromCollage")) {
            collageHintLayout.setVisibility(View.VISIBLE);
            fromCollage = true;
        }else {
            collageHintLayout.setVisibility(View.GONE);
        }

        if(getIntent().getExtras() != null
            && getIntent().getExtras().containsKey("isFromFrame")) {
            fromFrame = true;
        }

        doneButton.setOnClickListener(this);
    }
    
    private void loadImages(){
        // The media-store query and directory listings run in doInBackground; everything touching
        // views waits for onPostExecute on the UI thread.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {

                folderImages = getImageFolders();

                return null;
            }

            @Override protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Only folders with at least one matching image are offered, since getImageFolders
                // also stores directories whose list came out empty. The order follows the
                // HashMap's key iteration.
                ArrayList<String> folders = new ArrayList<>();
                for(String folder:folderImages.keySet()){
                    if(folderImages.get(folder) != null && folderImages.get(folder).size() > 0){
                        folders.add(folder);
                    }
                }
                
                System.out.println("Folders size:::::"+folders.size());

                // With nothing to show, the activity closes instead of leaving an empty grid.
                if(folders.size() == 0){
                    Toast.makeText(MainActivity.this, "No image available in your phone.",Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                
                folderAdapter = new FolderAdapter(folders);
                folderList.setAdapter(folderAdapter);

                // The grid's own selection display is enabled only in plain browse mode; collage
                // and frame picks go through the click listener instead.
                boolean showSelection = !fromCollage && !fromFrame;
                
                // The first folder opens by default and becomes currentFolder, so grid positions
                // resolve against its list.
                currentFolder = folders.get(0);
                imageAdapter = new ImageGridAdapter(MainActivity.this, folderImages.get(folders.get(0)), showSelection,currentFolder);
                imageGrid.setAdapter(imageAdapter);
                folderNameView.setText(new File(folders.get(0)).getName());
            }
        }.execute();
    }

    /**
     * Initializes Mobile Ads, replaces whatever adContainer holds with a fresh AdView, sizes it
     * and requests a banner; the ad size is set before loadAd is called.
     */
    public void loadBannerAd(final Context mContext, final LinearLayout adContainer) {

        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = new AdView(mContext);
        adView.setAdUnitId(mContext.getString(R.string.banner_add_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // The AdView is added first, then the size is computed from the container's width.
        AdSize adSize = computeAdSize(mContext, adContainer);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }



    /**
     * Orders files newest first by lastModified, with equal times comparing as 0; e.g. times 2000
     * and 1000 put the 2000 file first. Any exception from the sort, including the one a null
     * array raises, is caught and printed so the caller carries on.
     */
    public void sortFilesByModified(File[] files) {
        try{
            Arrays.sort(files, new Comparator<Object>()
            {
                public int compare(Object o1, Object o2) {

                    if (((File)o1).lastModified() > ((File)o2).lastModified()) {
                        return -1;
                    } else if (((File)o1).lastModified() < ((File)o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same newest-first rule for path strings, building a File for each comparison; a path that
     * does not exist reports lastModified 0 and sorts last.
     */
    public void sortPathsByModified(String[] paths){
        try{
            Arrays.sort(paths, new Comparator<String>()
            {
                public int compare(String path1,String path2) {

                    File file1 = new File(path1);
                    File file2 = new File(path2);

                    if (file1.lastModified() > file2.lastModified()) {
                        return -1;
                    } else if (file1.lastModified() < file2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Converts the available width to dp for an anchored adaptive banner. Before layout the
     * container width is 0, so the screen width is used instead: 1080 px at density 2.75 gives 392
     * dp after truncation. mContext must be an Activity for the cast.
     */
    public AdSize computeAdSize(Context mContext, LinearLayout adContainer) {
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }


    /**
     * Builds the folder map: reads the file path of every external image, reduces each to its
     * parent directory, then lists each directory on disk and keeps files whose names look like
     * images.
     */
    public HashMap<String,ArrayList<File>> getImageFolders(){

        Uri uri;
        Cursor cursor = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        SortedSet<String> dirList = new TreeSet<String>();
        String[] directories = null;
        HashMap<String,ArrayList<File>> folderImages = new HashMap<>();
        
        if(uri != null) {
            // The query is ordered by image modification time, but the TreeSet below re-sorts
            // paths alphabetically; directory order is set afterwards by sortPathsByModified.
            cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        }
        
        // Collect the parent directories of all images known to the media store
        if((cursor != null) && cursor.moveToFirst()) {
            do {
                String tempDir = cursor.getString(0);
                if(tempDir != null){
                    // Cuts at the last slash, so /storage/emulated/0/DCIM/Camera/a.jpg becomes
                    // /storage/emulated/0/DCIM/Camera; the set keeps one entry per directory
                    // however many images it holds.
                    tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                    try {
                        dirList.add(tempDir);
                    }catch (Exception e){

                    }
                }
            }while(cursor.moveToNext());
            // directories is filled only when the cursor had rows; otherwise dirList stays empty,
            // and the loop below, bounded by dirList.size(), never reads the null array.
            directories = new String[dirList.size()];
            dirList.toArray(directories);
            sortPathsByModified(directories);
        }
        if(cursor != null) {
            cursor.close();
        }
        
        for(int i =0;i<dirList.size();i++){
            File imageDir = new File(directories[i]);
            // listFiles returns null for a directory that cannot be read or no longer exists; the
            // sort call catches the resulting exception and the null check then skips that
            // directory.
            File[] imageList = imageDir.listFiles();
            sortFilesByModified(imageList);

            if(imageList == null){
                continue;
            }
            
            ArrayList<File> imagesInFolder = new ArrayList<>();
            
            for(File imagePath : imageList){
                try{
                    // Matching is by substring anywhere in the name and only for the listed letter
                    // cases: photo.jpg.bak matches, photo.Jpg does not.
                    if(imagePath.getName().contains(".jpg")|| imagePath.getName().contains(".JPG")
                            || imagePath.getName().contains(".jpeg")|| imagePath.getName().contains(".JPEG")
                            || imagePath.getName().contains(".png") || imagePath.getName().contains(".PNG")
                            || imagePath.getName().contains(".bmp") || imagePath.getName().contains(".BMP")
                            ){
                        imagesInFolder.add(imagePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.out.println("directory name:::"+directories[i]);
            // Directories are stored even when no file matched, with an empty list; onPostExecute
            // filters those out.
            folderImages.put(directories[i], imagesInFolder);
        }

        return folderImages;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A successful result for request 200 rescans storage and rebuilds both adapters.
        if(requestCode == 200 && resultCode == Activity.RESULT_OK){
            loadImages();
        }
    }

    @Override
    public void onClick(View view) {
    
        if(view.getId() == R.id.doneButton){
            
        }
    }

    /**
     * Horizontal folder strip; each cell shows the first, newest image of its folder.
     */
    class FolderAdapter extends RecyclerView.Adapter{

        private ArrayList<String> folderPaths;
        
        public FolderAdapter(ArrayList<String> folderPaths){
            this.folderPaths = folderPaths;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFolderHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FolderViewHolder folderHolder = (FolderViewHolder) holder;
            bindFolderView(folderHolder, position);
        }

        @Override
        public int getItemCount() {
            return folderPaths.size();
        }
        
        class FolderViewHolder extends RecyclerView.ViewHolder{

            private ImageView thumbnail;
            private TextView folderNameLabel;
            
            public FolderViewHolder(View itemView) {
                super(itemView);
                
                thumbnail = (ImageView) itemView.findViewById(R.id.thumb);
                folderNameLabel = (TextView)itemView.findViewById(R.id.folder_name_label);
                folderNameLabel.setTypeface(fontManager.typeface);
                folderNameLabel.setSingleLine();
            }
        }
    
        public FolderViewHolder createFolderHolder(ViewGroup parent, int viewType){
            
            View renderer = LayoutInflater.from(MainActivity.this).inflate(R.layout.folders_view, parent, false);
            FolderViewHolder holder = new FolderViewHolder(renderer);
            return holder;
        }
    
        /**
         * Reads element 0 of each folder's list, which is non-empty for every path onPostExecute
         * passed in.
         */
        public void bindFolderView(FolderViewHolder holder, final int position){
            String folder = folderPaths.get(position);
            File image = folderImages.get(folder).get(0);
            Glide.with(MainActivity.this).load(image.getPath()).into(holder.thumbnail);
            // The label shows the first image's file name, not the folder name.
            holder.folderNameLabel.setText(image.getName());
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A thumbnail tap switches the grid to that folder, and currentFolder changes
                    // in the same step so later grid taps index the new list.
                    imageAdapter.setImages(folderImages.get(folderPaths.get(position)));
                    folderNameView.setText(new File(folderPaths.get(position)).getName());
                    currentFolder = folderPaths.get(position);
                }
            });
        }
    }
}
