/*
 * Swing panel that edits the background of a configuration graph: a solid colour, or an image with
 * a path, a scaled pixel size, an optional aspect-ratio lock, tiling and transparency. The
 * constructor builds the widgets, loads them from the shared GraphUISettings, and then attaches
 * listeners. Every user change ends in onOptionChanged. That method sets which controls are
 * enabled, writes the widget values back into the same settings object, and passes it to the graph
 * held by the parent dialog for a redraw. The original image size is kept in
 * backgroundImageDimensions, and the isCalculatingAspectRatio flag lets one pixel spinner update
 * the other without an endless loop of change events.
 */
package com.ralletor.toolset.core.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.configgraph.ConfigGraph;
import com.ralletor.toolset.core.configgraph.GraphUISettings;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.ui.desktop.GraphPropertiesDialog;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ColorSwatch;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.filechooser.GenericFileExtensionFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as the ActionListener for the two radio buttons, the colour and browse buttons, the path
 * field and the tile checkbox, and as the slider listener for transparency; each handler ends up
 * in onOptionChanged.
 */
public class GraphBackgroundTabPanel extends JPanel implements ActionListener, SliderAdjustmentListener, ChangeListener
{
    private static final long serialVersionUID = 2092581599033506094L;
    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Shared by all instances; openImageChooser replaces it with a new chooser on every call, so
     * filters and selections never carry over between openings.
     */
    private static JFileChooser chooser = null;
    /**
     * Resolved once, when the class loads, and used as the description of the image file filter.
     */
    private static String description = Translator.tr_nc("graph.image.files");
    private static String[] extArray = {"jpg", "jpeg", "gif", "png"};

    /** The current state of user settings */
    private GraphUISettings settings;

    // GUI Fields ==============================================================

    private JRadioButton useBackgroundColor; // Use Background color OR image
    private JRadioButton useBackgroundImage;
    private JLabel colorSwatchLabel;
    private ColorSwatch colorSwatch; // Color swatch: shows the selected color
    private JButton colorButton; // Color button: opens the color chooser
    /**
     * Pressing Enter in this field fires an action event, which loads the typed path as the new
     * background image.
     */
    private JTextField imagePathField;  // Image path keyed in by user
    private JButton browseButton; // Browse button: opens the image browser
    /**
     * The width spinner and the height spinner below are created lazily by their getters, which
     * also attach their change listeners; the model minimum is 1.
     */
    private JSpinner pixelsWidthInput;
    private JSpinner pixelsHeightInput;
    /**
     * Checked by default; while it is checked and an image size is known, editing one spinner
     * recalculates the other.
     */
    private JCheckBox aspectRatioLockButton;
    private JCheckBox useTiledImage;    // Tiled image checkbox
    /**
     * Range 0 to 100, mapped to the 0.0 to 1.0 transparency value in the settings.
     */
    private JValueSlider transparancyInput; // Transparency slider

    /**
     * Must be a GraphPropertiesDialog, because onOptionChanged casts it to get the graph; it is
     * also the owner of the error dialog.
     */
    private JDialog parentDlg;

    /** Store the original image dimensions; used for calculating aspect ratio of the image */
    private Dimension backgroundImageDimensions = null;

    // END GUI Fields ==========================================================

    /**
     * Creates a new BackgroundTab UI. The UI makes modifications to the passed settings object.
     * 
     * @param settings A GraphUISettings dialog setting object instance provided by the parent dialog.
     * @param dlg The parent dialog.
     */
    public GraphBackgroundTabPanel(GraphUISettings settings, JDialog dlg)
    {
        this.settings = settings;
        this.parentDlg = dlg;

        // Must run first, since refreshUI and the listener registrations below use the components
        // it creates.
        initUI();
        // Runs before the action listeners are added, so its setSelected and setText calls do not
        // reach actionPerformed; the spinner listeners are already attached by their getters, so
        // their setValue calls do run the aspect-ratio and onOptionChanged path.
        refreshUI();

        useBackgroundColor.addActionListener(this);
        colorButton.addActionListener(this);

        useBackgroundImage.addActionListener(this);
        imagePathField.addActionListener(this);
        browseButton.addActionListener(this);

        useTiledImage.addActionListener(this);

        transparancyInput.addAdjustmentListener(this);
    }

    /**
     * Initialize the state of the user interface, based on the settings.
     */
    private void refreshUI()
    {
        useBackgroundColor.setSelected(!settings.isImageVisible());
        useBackgroundImage.setSelected(settings.isImageVisible());
        imagePathField.setText(settings.getBackgroundImagePath());

        // Loads the image size before the spinners are set, so that an active aspect lock uses the
        // image's own ratio.
        calculateBackgroundDimensions();

        // Converts the stored 0 to 1 fraction to the slider's integer percent, e.g. 0.5f becomes
        // 50.
        transparancyInput.setValue((int)(settings.getImageTransparancy() * 100f));
        colorSwatch.setColor(settings.getBackgroundColor());
        useTiledImage.setSelected(settings.isImageTiled());

        // Shows at least 100 pixels, e.g. a stored width of 0 is shown as 100. If the value
        // changes while the lock is on and an image is known, height is recalculated here, and the
        // next line then sets height, which recalculates width in turn.
        getPixelsWidthInput().setValue(Math.max(settings.getScaledBackgroundImageWidth(), 100));
        getPixelsHeightInput().setValue(Math.max(settings.getScaledBackgroundImageHeight(), 100));

        // Sets the initial enabled states and pushes the loaded state to the graph.
        onOptionChanged();
    }

    /**
     * Set up the UI components
     */
    private void initUI()
    {
        setLayout(new GridBagLayout());

        useBackgroundColor = new JRadioButton(Translator.tr_nc("graph.background.color"));
        useBackgroundImage = new JRadioButton(Translator.tr_nc("graph.background.image"));
        ButtonGroup group = new ButtonGroup();
        group.add(useBackgroundColor);
        group.add(useBackgroundImage);

        // White is only a placeholder; refreshUI sets the colour from the settings.
        colorSwatch = new ColorSwatch(Color.WHITE, true, 64, 25);
        colorSwatchLabel = new JLabel(colorSwatch);
        colorButton = new JButton(Translator.tr_nc("graph.background.select.color"));
        colorButton.setPreferredSize(new Dimension(140, 25));
        imagePathField = new JTextField(20);
        imagePathField.setPreferredSize(new Dimension(100, 25));
        browseButton = new JButton("...");
        browseButton.setPreferredSize(new Dimension(50, 25));

        JLabel width = new JLabel(Translator.tr_nc("graph.width"));
        JLabel height = new JLabel(Translator.tr_nc("graph.height"));
        aspectRatioLockButton = new JCheckBox(Translator.tr_nc("graph.aspect.ratio"));
        aspectRatioLockButton.setSelected(true);
        useTiledImage = new JCheckBox("tile image");
        JLabel transparancy = new JLabel(Translator.tr_nc("graph.transparancy"));
        transparancyInput = new JValueSlider();
        transparancyInput.setMinimum(0);
        transparancyInput.setMaximum(100);

        // Grid rows start at 1, and yIndex is incremented only on the last component of each row:
        // colour radio, swatch and button, image radio, path and browse, width, height, tile,
        // transparency.
        int yIndex = 1;
        int iHorizontalLabelSpacing = 40;
        int iHorizontalSpacing = 4;

        add(useBackgroundColor, new GridBagConstraints(0, yIndex++, 5, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE
                , new Insets(10, 0, 0, 0), 0, 0));
        add(colorSwatchLabel, new GridBagConstraints(0, yIndex, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE
                , new Insets(5, iHorizontalLabelSpacing, 0, 0), 0, 0));
        add(colorButton, new GridBagConstraints(1, yIndex++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE
                , new Insets(5, 0, 0, 0), 0, 0));
        add(useBackgroundImage, new GridBagConstraints(0, yIndex++, 5, 1, 1.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        add(imagePathField, new GridBagConstraints(0, yIndex, 3, 1, 0.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL, new Insets(5, iHorizontalLabelSpacing, 0, 0), 0, 0));
        add(browseButton, new GridBagConstraints(3, yIndex++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.NONE, new Insets(5, iHorizontalSpacing, 0, 10), 0, 0));
        add(width, new GridBagConstraints(0, yIndex, 1, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, iHorizontalLabelSpacing, 0, 0), 0, 0));
        add(getPixelsWidthInput(), new GridBagConstraints(1, yIndex, 1, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        // Spans two rows (gridheight 2) so the lock checkbox sits beside both the width and height
        // spinners.
        add(aspectRatioLockButton, new GridBagConstraints(2, yIndex++, 1, 2, 2.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(10, iHorizontalSpacing, 0, 0), 0, 0));
        add(height, new GridBagConstraints(0, yIndex, 1, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, iHorizontalLabelSpacing, 0, 0), 0, 0));
        add(getPixelsHeightInput(), new GridBagConstraints(1, yIndex++, 1, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(useTiledImage, new GridBagConstraints(0, yIndex++, 1, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, iHorizontalLabelSpacing - 5, 0, 0), 0, 0));
        add(transparancy, new GridBagConstraints(0, yIndex, 1, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, iHorizontalLabelSpacing, 5, 5), 0, 0));
        add(transparancyInput, new GridBagConstraints(1, yIndex++, 3, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 15, 0), 0, 0));
    }

    private JSpinner getPixelsWidthInput()
    {
        if (pixelsWidthInput == null)
        {
            // A stored width of 0 is shown as 1, because SpinnerNumberModel requires the start
            // value to lie between its minimum of 1 and its maximum.
            pixelsWidthInput = new JSpinner(new SpinnerNumberModel(settings.getScaledBackgroundImageWidth() == 0 ? 1 : settings.getScaledBackgroundImageWidth(), 1, Integer.MAX_VALUE, 1));
            pixelsWidthInput.setPreferredSize(new Dimension(80, 25));
            JComponent editor = pixelsWidthInput.getEditor();
            // Centres the text only when the spinner uses the standard editor, which has a text
            // field to reach.
            if (editor instanceof JSpinner.DefaultEditor)
            {
                JTextField pixelWidthTextField = ((JSpinner.DefaultEditor) editor).getTextField();
                pixelWidthTextField.setHorizontalAlignment(JTextField.CENTER);
            }

            // Every value change, whether typed or set in code, goes through doPixelsWidthChanged
            // and its re-entry guard.
            pixelsWidthInput.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    doPixelsWidthChanged();
                }
            });
        }

        return pixelsWidthInput;
    }

    private JSpinner getPixelsHeightInput()
    {
        if (pixelsHeightInput == null)
        {
            // Same as the width spinner: a stored 0 becomes 1 to satisfy the model minimum.
            pixelsHeightInput = new JSpinner(new SpinnerNumberModel(settings.getScaledBackgroundImageHeight() == 0 ? 1 : settings.getScaledBackgroundImageHeight(), 1, Integer.MAX_VALUE, 1));
            pixelsHeightInput.setPreferredSize(new Dimension(80, 25));
            JComponent editor = pixelsHeightInput.getEditor();
            if (editor instanceof JSpinner.DefaultEditor)
            {
                JTextField pixelHeightTextField = ((JSpinner.DefaultEditor) editor).getTextField();
                pixelHeightTextField.setHorizontalAlignment(JTextField.CENTER);
            }

            // Every value change goes through doPixelsHeightChanged and its re-entry guard.
            pixelsHeightInput.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    doPixelsHeightChanged();
                }
            });
        }

        return pixelsHeightInput;
    }

    /** Prevents re-entrant updates while one spinner adjusts the other to keep the aspect ratio */
    private boolean isCalculatingAspectRatio = false;

    /** Callback method when pixel width field changes */
    private void doPixelsWidthChanged()
    {
        if (!isCalculatingAspectRatio)
        {
            // Set before keepAspectRatio so that its setValue on the height spinner does not call
            // back into this method in a loop.
            isCalculatingAspectRatio = true;

            keepAspectRatio(getPixelsWidthInput());
            // Also runs when the lock is off, so a single dimension change still reaches the
            // settings and the graph.
            onOptionChanged();

            isCalculatingAspectRatio = false;
        }
    }

    /** Callback method when pixel height field changes */
    private void doPixelsHeightChanged()
    {
        if (!isCalculatingAspectRatio)
        {
            isCalculatingAspectRatio = true;

            // Mirror of the width case: adjusts the width from the new height.
            keepAspectRatio(getPixelsHeightInput());
            onOptionChanged();

            isCalculatingAspectRatio = false;
        }
    }

    private void keepAspectRatio(Object source)
    {
        // Does nothing without the lock or a successfully loaded image, so the two spinners then
        // change independently.
        if (aspectRatioLockButton.isSelected() && backgroundImageDimensions != null)
        {
            // Set here as well because stateChanged calls this method directly, outside the
            // guarded callbacks.
            isCalculatingAspectRatio = true;

            if (source == getPixelsWidthInput())
            {
                int width = ((Integer)getPixelsWidthInput().getValue()).intValue();
                // Integer arithmetic that truncates: for a 400x300 image, width 200 gives height
                // 200*300/400 = 150, and width 101 gives 75.
                getPixelsHeightInput().setValue(width * backgroundImageDimensions.height / backgroundImageDimensions.width);
            }
            else if (source == getPixelsHeightInput())
            {
                int height = ((Integer)getPixelsHeightInput().getValue()).intValue();
                // For a 400x300 image, height 150 gives width 150*400/300 = 200.
                getPixelsWidthInput().setValue(height * backgroundImageDimensions.width / backgroundImageDimensions.height);
            }

            isCalculatingAspectRatio = false;
        }
    }

    /**
     * Open (Swing) color chooser dialog. 
     */
    private void openColorChooser()
    {
        Color color = settings.getBackgroundColor();
        if (color == null)
        {
            // The chooser needs a starting colour, so white is used when none is set yet.
            color = Color.WHITE;
        }

        // showDialog returns null when the user cancels, which leaves the settings unchanged.
        color = JColorChooser.showDialog(Framework.getParentFrame(), Translator.tr_nc("Color chooser"), color);
        if (color != null)
        {
            onColorSelected(color);
        }
    }

    private void openImageChooser()
    {
        // A new chooser each time, so the filter added on the next line is present exactly once.
        chooser = new JFileChooser();
        chooser.addChoosableFileFilter(new GenericFileExtensionFilter(extArray, description));

        if (settings.getBackgroundImagePath() != null)
        {
            // Opens the chooser on the currently configured image, if there is one.
            chooser.setSelectedFile(new File(settings.getBackgroundImagePath()));
        }

        int retval = chooser.showOpenDialog(Framework.getParentFrame());
        // Cancel or close returns a different value and leaves everything unchanged.
        if (retval == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            if (file != null)
            {
                onImageSelected(file.getAbsolutePath());
            }
        }
    }

    private void onColorSelected(Color c)
    {
        settings.setBackgroundColor(c);
        colorSwatch.setColor(c);
        // The swatch is the label's icon, so the label is repainted to show the new colour.
        colorSwatchLabel.repaint();

        onOptionChanged();
    }

    private void onImageSelected(String imagePath)
    {
        // Update the image background

        try
        {
            // Stored first because calculateBackgroundDimensions reads the path from the settings.
            settings.setBackgroundImagePath(imagePath);
            // Cleared so that a failed load leaves no size from the previous image; with no size,
            // aspect locking is off.
            backgroundImageDimensions = null;
            if (calculateBackgroundDimensions() == null)
            {
                // Sends a load failure to the catch block below, which shows the error dialog.
                throw new IllegalArgumentException("Image could not be loaded: " + imagePath);
            }

            if (backgroundImageDimensions != null)
            {
                // Resets the scaled size to the image's native size; these settings calls may
                // throw ValidationException, which is also handled by the catch below.
                settings.setScaledBackgroundImageWidth(backgroundImageDimensions.width);
                settings.setScaledBackgroundImageHeight(backgroundImageDimensions.height);
                getPixelsWidthInput().setValue(backgroundImageDimensions.width);
                getPixelsHeightInput().setValue(backgroundImageDimensions.height);
            }

            settings.setImageVisible(true);
            imagePathField.setText(imagePath);
            // Resyncs enabled states and passes the new image to the graph.
            onOptionChanged();
        }
        catch (Exception e)
        {
            // Handles both unreadable images and rejected sizes; the dialog is owned by the parent
            // dialog, and the exception is logged.
            MessageDialog.showErrorDialog(Translator.tr_nc("Invalid image file. Select another image file, or uncheck 'Use background image'."), parentDlg, null);
            logger.error("Exception when setting image: ", e);
        }
    }

    /**
     * This callback method gets called when any of the options is changed by the user. 
     */
    private void onOptionChanged()
    {
        // Enable/disable ui options, based on the current settings

        useBackgroundColor.setEnabled(true);
        // The colour button works only in colour mode; each image control below works only in
        // image mode, while both radio buttons stay enabled.
        colorButton.setEnabled(useBackgroundColor.isSelected());
        useBackgroundImage.setEnabled(true);
        imagePathField.setEnabled(useBackgroundImage.isSelected());
        browseButton.setEnabled(useBackgroundImage.isSelected());
        useTiledImage.setEnabled(useBackgroundImage.isSelected());
        transparancyInput.setEnabled(useBackgroundImage.isSelected());
        getPixelsWidthInput().setEnabled(useBackgroundImage.isSelected());
        getPixelsHeightInput().setEnabled(useBackgroundImage.isSelected());
        aspectRatioLockButton.setEnabled(useBackgroundImage.isSelected());

        // Update the real settings
        settings.setImageVisible(useBackgroundImage.isSelected());

        try
        {
            // Width and height share one try block, so if the width is rejected the height is not
            // written either; the error is only logged.
            settings.setScaledBackgroundImageWidth(((Integer) getPixelsWidthInput().getValue()).intValue());
            settings.setScaledBackgroundImageHeight(((Integer)getPixelsHeightInput().getValue()).intValue());
        }
        catch (ValidationException e)
        {
            logger.error("Exception while updating settings based on background image dimension spinner values", e);
            e.printStackTrace();
        }
        settings.setImageTiled(useTiledImage.isSelected());

        // Pass the settings to the graph and redraw it
        ConfigGraph graph = ((GraphPropertiesDialog)parentDlg).getGraph();
        // Passes the same settings object to the graph; invalidate and repaint then make it redraw
        // with the new background.
        graph.setGraphUISettings(settings);

        graph.invalidate();
        graph.repaint();
    }

    /**
     * Provides access to the settings object edited by this panel.
     * @return The GraphUISettings instance reflecting the current state of the UI.
     */
    public GraphUISettings getSettings()
    {
        // Returns the instance passed to the constructor, which this panel has changed in place.
        return settings;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Dispatch by event source: buttons open their choosers, Enter in the path field loads the
        // typed path, and the radio buttons and tile checkbox only resync the settings.
        if (e.getSource() == colorButton)
            openColorChooser();
        else if (e.getSource() == browseButton)
            openImageChooser();
        else if (e.getSource() == imagePathField)
            onImageSelected(imagePathField.getText());
        else if (e.getSource() == useBackgroundColor)
            onOptionChanged();
        else if ((e.getSource() == useBackgroundImage) || (e.getSource() == useTiledImage))
            onOptionChanged();
    }

    @Override
    public void sliderAdjusted(BaseValueSlider slider, int value)
    {
        if (slider == transparancyInput)
        {
            // Reads the slider itself rather than the value parameter; e.g. 35 becomes 0.35f.
            int val = transparancyInput.getValue();
            float transVal = val / 100f;
            // If the settings reject the value, neither the settings nor the graph is updated.
            try
            {
                settings.setImageTransparancy(transVal);
                onOptionChanged();
            }
            catch (ValidationException e)
            {
                // Invalid transparency values are ignored
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Called without the re-entry guard; keepAspectRatio sets the flag itself while it adjusts
        // the other spinner.
        keepAspectRatio(e.getSource());
        onOptionChanged();
    }

    /**
     * Determines the original dimensions of the background image and stores them in
     * <code>backgroundImageDimensions</code>.
     * @return The dimension of the image, or <code>null</code> if there is no image path or the image could not be loaded.
     */
    private Dimension calculateBackgroundDimensions()
    {
        Dimension dimension = null;

        String imagePath = settings.getBackgroundImagePath();
        // With no path, null is returned and backgroundImageDimensions is left as it was.
        if (imagePath != null)
        {
            ImageIcon icon = ImageLoader.getImageIcon(imagePath);
            // A null icon from ImageLoader counts as a load failure, and null is returned.
            if (icon != null)
            {
                // Stores the size as a side effect, which keepAspectRatio and onImageSelected then
                // use.
                backgroundImageDimensions = new Dimension(icon.getIconWidth(), icon.getIconHeight());
                dimension = backgroundImageDimensions;
            }
        }

        return dimension;
    }
}
