/*
 * Replaces an installed mod jar with a new one while showing a small status window. The program
 * deletes the file named by the first argument as soon as it can, then copies the file named by
 * the second argument into the old file's directory under its own name. After that it deletes the
 * source file and exits. The label text follows each step.
 */
package net.cyviro.rootrobo.foxclient_updater;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class Main {

	public static void main(String[] args) {

		JFrame frame = new JFrame("FoxClient Updater");

		Dimension size = new Dimension();
		size.width = 420;
		size.height = 100;

		JLabel text = new JLabel("Waiting for Minecraft to close ...");

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(size);
		frame.setBackground(new Color(3421236));
		frame.add(text, BorderLayout.CENTER);

		frame.setVisible(true);

		// Both arguments must be given: the installed jar first, then the downloaded replacement.
		File mod = new File(args[0]);
		File updatedModFile = new File(args[1]);

		text.setText("Deleting file ...");

		System.out.println("Deleting file!");
		// keep trying until the old mod file is gone (it stays locked while the game runs)
		while (mod.exists()) {
			try {
				mod.delete();
			} catch (SecurityException ex) {
				try {
					Thread.sleep(250);
				} catch (InterruptedException exe) {
				}
			}
		}

		text.setText("Copying new file ...");

		String modFolder = mod.getAbsolutePath();
		// Keeps the directory of the old mod, e.g. "/mods/fox-1.0.jar" becomes "/mods".
		modFolder = modFolder.substring(0, modFolder.lastIndexOf(File.separatorChar));
		String modFileName = updatedModFile.getAbsolutePath();
		// The leading separator is kept, e.g. "/tmp/fox-2.0.jar" gives "/fox-2.0.jar", and
		// Paths.get joins it under modFolder as "/mods/fox-2.0.jar".
		modFileName = modFileName.substring(modFileName.lastIndexOf(File.separatorChar));

		File newModFile = new File(Paths.get(modFolder, modFileName).toString());
		// Files.copy without REPLACE_EXISTING throws if the target exists, so it is removed first.
		if (newModFile.exists()) {
			newModFile.delete();
		}

		try {

			Files.copy(updatedModFile.toPath(), Paths.get(modFolder, modFileName));

		} catch (IOException e) {
			e.printStackTrace();

			text.setText("Update FAILED! Please redownload FoxClient!");

			// The failure message stays visible for ten seconds before exiting with status 1.
			try {
				Thread.sleep(10000);
			} catch (InterruptedException exe) {
			}
			System.exit(1);
		}

		if (updatedModFile.exists()) {
			text.setText("Deleting file!");

			updatedModFile.delete();
			try {
				Thread.sleep(250);
			} catch (InterruptedException exe) {
			}
		}

		text.setText("Updated!");

		// The pause lets "Updated!" be read before the exit with status 0.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException exe) {
		}

		frame.setVisible(false);
		System.exit(0);
	}
}
