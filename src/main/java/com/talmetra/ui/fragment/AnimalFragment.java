/*
 * Each page reads its Animal from the fragment arguments and shows the voice kind and the picture.
 * Playback is left to the hosting ActAnimal, which owns the currentPlayedOnceOver flag and
 * playVoice.
 */
package com.talmetra.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.ui.act.ActAnimal;
import com.talmetra.ui.data.Animal;

import org.xutils.x;

/**
 * One page of ActAnimal: the animal's picture and the kind of voice the page plays. Tapping the
 * picture plays the voice again once it has been heard through.
 */
public class AnimalFragment extends Fragment {
	private static final String ANIMAL = "animal";

	/**
	 * Lets the system recreate the fragment; the data then comes back from the saved arguments.
	 */
	public AnimalFragment() {
	}

	/**
	 * Puts the animal in the arguments bundle rather than a field, so it survives recreation.
	 */
	public AnimalFragment(Animal animal) {
		Bundle args = new Bundle();
		args.putSerializable(ANIMAL, animal);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.animal_fragment, container, false);
		Animal animal = (Animal) getArguments().getSerializable(ANIMAL);
		((TextView) v.findViewById(R.id.animal_voice_type)).setText(animal.getVoice_type());
		ImageView image = (ImageView) v.findViewById(R.id.animal_image);
		x.image().bind(image, "http://media.animal-zoo.example" + animal.getImage());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActAnimal act = (ActAnimal) getActivity();
				// act is null once the fragment is detached. Clearing the flag before playVoice
				// means a second tap cannot restart the clip until it has been heard through
				// again.
				if (act != null && act.currentPlayedOnceOver) {
					act.currentPlayedOnceOver = false;
					act.playVoice();
				}
			}
		});
		return v;
	}
}
