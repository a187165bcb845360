/*
 * Wraps an image view and a text view inside a parent view, and shows or hides all three together.
 * Showing them is refused while the text is empty, and hiding them clears the text, so new text
 * must be set before each show.
 */
package com.fenvetor.android.text;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageTextController {
    final View targetParent;
    final ImageView targetImage;
    final TextView targetText;

    public ImageTextController(View parent, int imageRes, int textRes){
        this.targetParent = parent;

        // The casts throw ClassCastException if an id names another widget type.
        this.targetImage = (ImageView) parent.findViewById(imageRes);
        this.targetText = (TextView) parent.findViewById(textRes);
    }

    public CharSequence getText(){
        return this.targetText.getText();
    }

    public int getVisibility(){
        // Reports only the parent's visibility, which setVisibility keeps in step with both
        // children.
        return targetParent.getVisibility();
    }

    public void setImageResource(int resId){
        this.targetImage.setImageResource(resId);
    }

    public void setText(int textId){
        this.targetText.setText(textId);
    }

    public void setText(CharSequence text){
        this.targetText.setText(text);
    }

    public void setVisibility(int visibility){
        TextView targetText = this.targetText;

        // Example: if the text is empty or null, VISIBLE returns here and every view keeps its
        // current visibility.
        if(visibility == View.VISIBLE){
            CharSequence text = targetText.getText();

            // never show an empty text
            if(text == null || text.toString().length() == 0){
                return;
            }

        }else{
            // INVISIBLE or GONE clears the text, so a later VISIBLE call is ignored until setText
            // gives new text.
            targetText.setText(null);
        }

        this.targetParent.setVisibility(visibility);

        this.targetImage.setVisibility(visibility);
        this.targetText.setVisibility(visibility);
    }
}
