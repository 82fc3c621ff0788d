/*
 * Picks a random image from the app's packaged assets and shows it in `R.id.popular_image` each
 * time the view is created. It first chooses one top-level asset folder whose name is a number,
 * then one `.webp` file inside it, and decodes that file into a `Drawable`.
 */
package com.talvator.wastickers.fragments;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvator.wastickers.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PopularFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        ImageView image = view.findViewById(R.id.popular_image);
        AssetManager folderManager = getResources().getAssets();
        try {
            // `list("")` returns the names of the entries at the asset root, not full paths.
            String[] folderFiles = folderManager.list("");
            String randFolder = GetRandomFolder(folderFiles);
            String[] imagesFiles = folderManager.list(randFolder);
            // A null listing leaves the image view empty.
            if (imagesFiles != null) {
                String randImage = GetRandomImage(imagesFiles);
                // The folder and file names are joined into a path relative to the asset root,
                // which is the form `open` expects.
                String path = randFolder + File.separator + randImage;
                InputStream stream = getContext().getAssets().open(path);
                Drawable drawable = Drawable.createFromStream(stream, null);
                // The stream is closed only after `createFromStream` has finished decoding from
                // it.
                stream.close();
                image.setImageDrawable(drawable);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }

    private String GetRandomImage(String[] files) {
        List<String> fList = new ArrayList<>();
        for(String f: files) {
            if (f.endsWith(".webp")) {
                fList.add(f);
            }
        }

        Random rand = new Random();
        return fList.get(rand.nextInt(fList.size()));
    }

    private String GetRandomFolder(String[] files) {
        List<String> fList = new ArrayList<>();

        for(String f: files) {
            // Only names made of digits, with an optional decimal part, count as folders. For
            // example, "3" and "12.5" match, but "images" and "3." do not.
            if (f.matches("\\d+(?:\\.\\d+)?")) {
                fList.add(f);
            }
        }

        Random rand = new Random();
        return fList.get(rand.nextInt(fList.size()));
    }

}
