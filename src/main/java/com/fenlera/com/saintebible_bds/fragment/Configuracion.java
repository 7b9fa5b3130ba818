/*
 * Shows a dialog of settings backed by ConfigOptions: a daily-verse switch with a reminder time,
 * an always-on-display switch and an audio speed seek bar. onCreateView reads each stored value
 * into its widget, then wires listeners that write changes straight back to ConfigOptions.
 * Choosing a time in the picker saves the hour and minute, schedules the reminder through
 * notificationScheduler with AlarmReceiver, and redraws the time text through MostrarHora. The
 * voice button stops any shared TextToSpeech instance and opens the system screen for installing
 * speech data.
 */
package com.fenlera.com.saintebible_bds.fragment;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.fenlera.com.saintebible_bds.DL.ConfigOptions;
import com.fenlera.com.saintebible_bds.R;
import com.fenlera.com.saintebible_bds.utils.ConstantBase;
import com.fenlera.com.saintebible_bds.utils.notification.AlarmReceiver;
import com.fenlera.com.saintebible_bds.utils.notification.notificationScheduler;
import com.suke.widget.SwitchButton;
import com.xw.repo.BubbleSeekBar;

import java.util.Calendar;

public class Configuracion extends DialogFragment {
    private static final String CERO = "0";
    private static final String DOS_PUNTOS = ":";
    /**
     * hora and minuto are read from this Calendar when the fragment is constructed, so the picker
     * opens at the time of that moment, not at the stored reminder time.
     */
    private final Calendar c = Calendar.getInstance();

    private final int hora = c.get(Calendar.HOUR_OF_DAY);
    private final int minuto = c.get(Calendar.MINUTE);
    private EditText etHora;
    public Configuracion() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the style before the dialog is created: STYLE_NO_TITLE drops the dialog's title
        // bar, and R.style.dialog supplies the theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_configuracion, container, false);
        ConfigOptions configOptions = new ConfigOptions(getContext());
        BubbleSeekBar bsVelocidadReproduccion = view.findViewById(R.id.bsVelocidadReproduccion);
        SwitchButton switch_always_display = view.findViewById(R.id.switch_always_on_display);
        SwitchButton switch_daily_verse = view.findViewById(R.id.switch_daily_verse);
        Button btnSalir = view.findViewById(R.id.btnSalir);
        Button btnCambioVoz = view.findViewById(R.id.btnCambioVoz);
        etHora = view.findViewById(R.id.et_mostrar_hora_picker);
        ImageButton ibObtenerHora =  view.findViewById(R.id.ib_obtener_hora);
        // Initial states are set before the listeners are attached, so loading the stored values
        // does not fire the listeners and write the values back.
        switch_always_display.setChecked(configOptions.getAlwaysOnDisplay());
        switch_daily_verse.setChecked(configOptions.getDailyVerse());
        bsVelocidadReproduccion.setProgress(configOptions.getSpeedAudio());

        // Shows the stored reminder time before any picking happens.
        MostrarHora(configOptions.getDailyVerseHour("hour"),configOptions.getDailyVerseHour("minute"));
        ibObtenerHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtenerHora();
            }
        });
        switch_daily_verse.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configOptions.setDailyVerse(isChecked);
                Log.d("verseSwitch",Boolean.toString(isChecked));
            }
        });
        switch_always_display.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                configOptions.setAlwaysOnDisplay(isChecked);
            }
        });
        bsVelocidadReproduccion.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Stores the float value on every movement, not only on release; the int progress
                // is ignored.
                configOptions.setSpeedAudio(progressFloat);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        // Without a host activity the view is returned here, which leaves the exit and voice
        // buttons without click handlers.
        if (getActivity() == null) return view;

        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnCambioVoz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CambarVoz(v);
            }
        });

        return view;

    }

    public void CambarVoz(View view) {
        if (ConstantBase.mTTS != null) {
            ConstantBase.mTTS.stop();
        }
        Intent intent = new Intent();
        // ACTION_INSTALL_TTS_DATA asks the speech engine to show its voice data screen; speech is
        // stopped first so it does not keep playing over that screen.
        intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        startActivity(intent);
    }

    private void obtenerHora(){
        // The final false argument asks for a 12-hour picker, though hourOfDay still arrives in
        // the range 0 to 23.
        TimePickerDialog recogerHora = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // A fresh ConfigOptions is built from the current context; the time is saved
                // before the reminder is scheduled and the text is refreshed.
                new ConfigOptions(getContext()).setDailyVerseHour(hourOfDay,minute);
                notificationScheduler.setReminder(getContext(), AlarmReceiver.class,hourOfDay,minute);
                MostrarHora(hourOfDay,minute);
            }

        }, hora, minuto, false);
        recogerHora.show();
    }

    /**
     * Pads each part to two digits and appends a.m. when the hour is below 12, otherwise p.m. The
     * hour stays in 24-hour form, so 7 and 5 give "07:05 a.m." and 14 and 5 give "14:05 p.m.".
     */
    private void MostrarHora(Integer hour, Integer minute){
        String AM = "a.m.";
        String PM = "p.m.";
        String sHora;
        String sMinuto;
        String sFormato;

        // Formateo la hora obtenida: antepone el 0 si son menores de 10
        if (hour < 10)
        {
            sHora = CERO +hour;
        }
        else
        {
            sHora = String.valueOf(hour);
        }

        // Formateo el Minuto obtenido: antepone el 0 si son menores de 10
        if (minute < 10)
        {
            sMinuto = CERO + minute;
        }
        else
        {
            sMinuto = String.valueOf(minute);
        }

        if(hour < 12){
            sFormato = AM;
        }
        else{
            sFormato = PM;
        }

        etHora.setText(sHora + DOS_PUNTOS + sMinuto + " " +sFormato);
    }
}
