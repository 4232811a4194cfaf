package com.gardator.love.photo.frame.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gardator.love.photo.frame.R;

/**
 * Text entry for TextActivity. Done returns the typed text in the "text" extra with RESULT_OK;
 * back leaves with the default RESULT_CANCELED, so no sticker is added.
 */
public class AddTextActivity extends AppCompatActivity {

    EditText textInput;

    Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

        textInput = (EditText) findViewById(R.id.textInput);
        doneButton = (Button) findViewById(R.id.doneButton);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textInput.getText().toString();
                // Blank text would make an empty sticker, so the screen stays open and asks again.
                if (text.trim().isEmpty()) {
                    Toast.makeText(AddTextActivity.this, "Please enter some text", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("text", text));
                finish();
            }
        });
    }
}
