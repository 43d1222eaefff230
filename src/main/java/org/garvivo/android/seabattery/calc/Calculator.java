/*
 * Keypad calculator laid out in code: seventeen buttons taken from KEYS fill a four-column grid,
 * and all share one click handler that reads each button's tag. Its state is the running result,
 * the operator waiting for its right operand, and the number being typed. An operator or = first
 * folds the typed number into the result using the waiting operator, then takes its place.
 * Arithmetic uses BigDecimal, with division rounded to DECIMAL64.
 */
package org.garvivo.android.seabattery.calc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;

import org.garvivo.android.seabattery.R;

/**
 * A four-function pocket calculator: each operator applies to the running result, left to right.
 */
public class Calculator extends Activity implements View.OnClickListener {
    /**
     * Laid out four per row in reading order; the seventeenth key, C, sits alone on a fifth row.
     */
    private static final String KEYS = "789÷456×123-0.=+C";

    private TextView display;
    private BigDecimal result = BigDecimal.ZERO;
    /**
     * 0 means no operator is waiting, so the next evaluate replaces the result with the typed
     * value.
     */
    private char pending = 0;
    // The number being typed, or null when the next digit starts a new one.
    private String entry = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        display = new TextView(this);
        display.setTextSize(32);
        display.setText("0");
        layout.addView(display);

        GridLayout keys = new GridLayout(this);
        keys.setColumnCount(4);
        for (char key : KEYS.toCharArray()) {
            Button button = new Button(this);
            button.setText(String.valueOf(key));
            // The tag carries the key, so onClick reads it without parsing the label.
            button.setTag(String.valueOf(key));
            button.setOnClickListener(this);
            keys.addView(button);
        }
        layout.addView(keys);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        char key = ((String) v.getTag()).charAt(0);
        if (Character.isDigit(key)) {
            // A lone "0" is replaced rather than extended, so leading zeros never build up:
            // pressing 0 and then 7 shows 7.
            entry = (entry == null || entry.equals("0")) ? String.valueOf(key) : entry + key;
            display.setText(entry);
        } else if (key == '.') {
            // Starts "0." on a fresh entry and is ignored when the entry already has a point.
            entry = entry == null ? "0." : entry.contains(".") ? entry : entry + ".";
            display.setText(entry);
        } else if (key == 'C') {
            clear();
            display.setText("0");
        } else {
            // With no number typed, an operator only replaces the waiting one. So 5 + × 2 = gives
            // 10: + stores 5, × overrides +, and = computes 5 × 2.
            if (entry != null) {
                evaluate();
            }
            // = leaves no operator waiting, so a number typed next starts a fresh calculation
            // through the default case.
            pending = key == '=' ? 0 : key;
        }
    }

    private void clear() {
        result = BigDecimal.ZERO;
        pending = 0;
        entry = null;
    }

    private void evaluate() {
        BigDecimal value = new BigDecimal(entry);
        entry = null;
        switch (pending) {
            case '+':
                result = result.add(value);
                break;
            case '-':
                result = result.subtract(value);
                break;
            case '×':
                result = result.multiply(value);
                break;
            case '÷':
                // Dividing by zero resets all state and shows the error text; the return skips the
                // usual display update.
                if (value.signum() == 0) {
                    clear();
                    display.setText(R.string.calc_error);
                    return;
                }
                // DECIMAL64 keeps 16 significant digits, so 1 ÷ 3 shows 0.3333333333333333 instead
                // of throwing for a quotient that never ends.
                result = result.divide(value, MathContext.DECIMAL64);
                break;
            default:
                // No operator waiting: this happens for the first number after C, after =, or at
                // start.
                result = value;
        }
        // Trailing zeros are stripped and plain notation is kept: 2.50 shows 2.5, and 10 × 10,
        // which strips to 1E+2, still shows 100.
        display.setText(result.stripTrailingZeros().toPlainString());
    }
}
