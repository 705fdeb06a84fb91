/*
 * Lists selectable exposure values for the live view and maps camera readings back to list
 * positions. buildValueCodes and applyState push the current aperture and shutter codes into the
 * static ApertureCodec state before asking it for a code table. applyValueLabels then turns that
 * table into labelled items. findIndexOf picks the item closest to a reported value, using a
 * matching rule chosen by the pending state's menu item id. Once applyState has rebuilt the list,
 * setDisplayValue stops passing text through.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import com.zennolor.jp.view.liveview.CommandSender;
import com.zennolor.jp.view.liveview.LiveViewControl;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import app.camera.CameraInfo;
import app.renrotro.BulbDispType;
import app.renrotro.CameraState;
import app.data.parse.SpriteDecoder;
import app.model.ConnectionManager;
import app.store.AppContainer;

import java.util.Locale;

public class ValueSelectorView extends BaseValueSelector
{
	private CommandSender valueTable;
	private boolean useAlternateLabel;
	/**
	 * Set by applyState; from then on setDisplayValue ignores incoming text.
	 */
	private boolean applied = false;
	private boolean indexMode = false;

	public ValueSelectorView(LiveViewLumixActivity activity, int code, boolean usePlusNotation, CommandSender valTable, boolean alternateLabel)
	{
		super(activity, code, usePlusNotation);

		valueTable = valTable;
		useAlternateLabel = alternateLabel;
	}

	@Override
	public void selectByIndex(int ...idx)
	{
		// After enableIndexMode, the first index picks the display's own value string, which is
		// then selected by text instead of through the base behaviour.
		if (indexMode)
		{
			int i = idx[0];
			String indexStr = getValueDisplay().getValues()[i];
			getValueDisplay().selectValue(indexStr);
		}
		else
			super.selectByIndex(idx);
	}

	@Override
	public boolean isAdjustable()
	{
		return (getCode() != 327682 && getCode() != 327685);
	}

	@Override
	public void setDisplayValue(String stringVal)
	{
		if (!applied)
			super.setDisplayValue(stringVal);
	}

	@Override
	protected void updateLabel(int valIdx)
	{
		Long valNum = getItem(valIdx).value;
		// Shows the raw item value over 256; a value of 128 reads "128/256".
		getValueDisplay().setValueText(String.format(Locale.getDefault(), "%1$d/256", valNum));
	}

	@Override
	public int findIndexOf(long nowVal)
	{
		int idx = 0;
		int baseIdx = 0;
		boolean foundIt = false;
		CameraState cameraState = getController().getPendingState();

		// 16384 is the same code as 0x4000, which applyValueLabels labels B or T; it is matched
		// exactly before any menu-specific search.
		if (nowVal == 16384L)
		{
			for (baseIdx = 0; baseIdx < getItemCount(); baseIdx++)
			{
				if (16384L == getItem(baseIdx).value)
				{
					foundIt = true;
					break;
				}
			}
		}
		// Without a match the index stays 0
		if (foundIt)
			idx = baseIdx;
		// Menu-specific searches run only when the exact 16384 match failed and a pending menu id
		// exists.
		if (!foundIt && cameraState != null && cameraState.menuItemId != null)
		{
			if (cameraState.menuItemId.equalsIgnoreCase("menu_item_id_f_and_ss") || cameraState.menuItemId.equalsIgnoreCase("menu_item_id_shutter_speed"))
			{
				// Searches from the end of the list; the first entry always ends the search
				for (baseIdx = 0; baseIdx < getItemCount(); baseIdx++)
				{
					if (nowVal >= getItem(getItemCount() - baseIdx - 1).value || (getItemCount() - baseIdx - 1 == 0 && nowVal <= getItem(getItemCount() - baseIdx - 1).value))
					{
						// Moves to the item one step further along the list when that one is
						// nearer. With values 10, 20, 30 and nowVal 28 the search stops at 20, but
						// 30 is nearer, so idx becomes 2. With nowVal 22 idx stays 1.
						if (baseIdx != 0 && Math.abs(nowVal - getItem(getItemCount() - baseIdx - 1).value) > Math.abs(getItem(getItemCount() - baseIdx).value - nowVal))
							baseIdx--;
						foundIt = true;
						break;
					}
				}
				if (foundIt)
				{
					// Converts the count taken from the end back into a list index.
					idx = getItemCount() - baseIdx - 1;
				}
			}
			else if (cameraState.menuItemId.equalsIgnoreCase("menu_item_id_f_and_ss3") || cameraState.menuItemId.equalsIgnoreCase("menu_item_id_shutter_speed3"))
			{
				for (baseIdx = 0; baseIdx < getItemCount(); baseIdx++)
				{
					// Values above 2147483648 are compared only with items above it, and values
					// below only with items below it. The first group stops at the first item not
					// greater than nowVal, the second at the first item not less than it.
					if (nowVal > 2147483648L && getItem(baseIdx).value > 2147483648L)
					{
						if (nowVal >= getItem(baseIdx).value)
						{
							// As in the other searches, steps back one item when the previous
							// item's value is closer to nowVal.
							if (baseIdx != 0 && Math.abs(nowVal - getItem(baseIdx).value) > Math.abs(getItem(baseIdx - 1).value - nowVal))
								baseIdx--;
							foundIt = true;
							break;
						}
					}
					else if (nowVal < 2147483648L && getItem(baseIdx).value < 2147483648L)
					{
						if (nowVal <= getItem(baseIdx).value)
						{
							if (baseIdx != 0 && Math.abs(nowVal - getItem(baseIdx).value) > Math.abs(getItem(baseIdx - 1).value - nowVal))
								baseIdx--;
							foundIt = true;
							break;
						}
					}
				}
				if (foundIt)
					idx = baseIdx;
			}
			else if (cameraState.menuItemId.equalsIgnoreCase("menu_item_id_f_and_ss_angle") || cameraState.menuItemId.equalsIgnoreCase("menu_item_id_ss_angle"))
			{
				for (baseIdx = 0; baseIdx < getItemCount(); baseIdx++)
				{
					// Angle values must match exactly, with no nearest-value rounding.
					if (getItem(baseIdx).value == nowVal)
					{
						foundIt = true;
						break;
					}
				}
				if (foundIt)
					idx = baseIdx;
			}
			else
			{
				String nowStr = null;
				// Builds the same label text that applyValueLabels gives each code, then looks for
				// the item with that label. A decoded 25 without the seconds flag gives "2.5"; 20
				// with the flag removed gives 2".
				int num = ApertureCodec.decode((int)nowVal);
				// Values flagged in seconds are shown with a trailing quote mark
				if ((num & ApertureCodec.SECONDS_FLAG) != 0)
				{
					num -= ApertureCodec.SECONDS_FLAG;
					nowStr = Integer.toString(num / 10);
					int rem = num % 10;
					if (rem == 0)
						nowStr += "\"";
					else
						nowStr += "." + Integer.toString(rem) + "\"";
				}
				else
				{
					nowStr = Integer.toString(num / 10);
					int rem = num % 10;
					if (rem != 0)
						nowStr += "." + Integer.toString(rem);
				}
				for (baseIdx = 0; baseIdx < getItemCount(); baseIdx++)
				{
					if (nowStr.equalsIgnoreCase(getItem(baseIdx).label))
					{
						// A label match still steps back when the previous item's value is nearer
						// to nowVal.
						if ((baseIdx != 0 && Math.abs(nowVal - getItem(baseIdx).value) > Math.abs(getItem(baseIdx - 1).value - nowVal)))
							baseIdx--;
						foundIt = true;
						break;
					}
				}
				if (foundIt)
					idx = baseIdx;
			}
		}
		// Stays 0 when no rule matched, so an unmatched value selects the first item.
		return idx;
	}

	@Override
	protected short[] buildValueCodes(CameraInfo cameraInfo)
	{
		// Stores the camera's current codes in ApertureCodec's static state and in this view ahead
		// of the buildTable call.
		int apertureVal = cameraInfo.exposure.getAperture();
		int shutterVal = cameraInfo.exposure.getShutterSpeed();

		ApertureCodec.setAperture((short)apertureVal);
		ApertureCodec.setBaseAperture((short)apertureVal);
		ApertureCodec.setShutterSpeed((short)shutterVal);

		setApertureValue(apertureVal);
		setShutterValue(shutterVal);
		// In preset mode the table flag depends only on whether the shutter code is 0x4000;
		// otherwise it is also true when the alternate label is off.
		return isPresetMode() ? ApertureCodec.buildTable(shutterVal == 0x4000)
				: ApertureCodec.buildTable((shutterVal == 0x4000 || !useAlternateLabel));
	}

	@Override
	protected void applyValueLabels(CameraInfo cameraInfo, short[] valueCodes)
	{
		// Adds no items when there is no live view handler or no pending state.
		LiveViewControl lvHandler = ConnectionManager.getLiveViewHandler(getActivity(), cameraInfo);
		if (lvHandler != null)
		{
			CameraState reg = lvHandler.getPendingState();
			if (reg != null)
			{
				String[] valueLabels = new String[valueCodes.length];
				long[] valueInts = new long[valueCodes.length];

				for (int v = 0; v < valueCodes.length; v++)
				{
					String valueLabel = "";
					// Labels are built from the codes in reverse order. Code 0x4000 gets B or T
					// from the bulb display type and stays empty for any other type.
					short valueCode = valueCodes[valueCodes.length - v - 1];
					if (valueCode != 0x4000)
					{
						int i = ApertureCodec.decode(valueCodes[valueCodes.length - v - 1]);
						if ((i & ApertureCodec.SECONDS_FLAG) != 0)
						{
							i -= ApertureCodec.SECONDS_FLAG;
							valueLabel = Integer.toString(i / 10);
							int rem = i % 10;
							if (rem != 0)
								valueLabel += "." + Integer.toString(rem) + "\"";
							else
								valueLabel += "\"";
						}
						else
						{
							valueLabel = Integer.toString(i / 10);
							int rem = i % 10;
							if (rem != 0)
								valueLabel += "." + Integer.toString(rem);
						}
					}
					else if (cameraInfo.bulbSetting.getDispType() == BulbDispType.DispB)
						valueLabel = "B";
					else if (cameraInfo.bulbSetting.getDispType() == BulbDispType.DispT)
						valueLabel = "T";
					valueLabels[v] = valueLabel;
					if (reg.menuItemId.equalsIgnoreCase("menu_item_id_f_and_ss") || reg.menuItemId.equalsIgnoreCase("menu_item_id_shutter_speed") || reg.menuItemId.equalsIgnoreCase("menu_item_id_ss"))
						valueInts[v] = valueCodes[v];
					else
						valueInts[v] = valueCodes[valueCodes.length - v - 1];
				}
				// For these shutter menus, values kept table order while labels were reversed, and
				// this loop reverses the labels back. Each item therefore pairs a code with its
				// own label in table order. Other menus add both label and code in reversed order.
				if (reg.menuItemId.equalsIgnoreCase("menu_item_id_f_and_ss") || reg.menuItemId.equalsIgnoreCase("menu_item_id_shutter_speed") || reg.menuItemId.equalsIgnoreCase("menu_item_id_ss"))
				{
					for (int v = 0; v < valueCodes.length; v++)
						addItem(valueLabels[valueLabels.length - 1 - v], valueInts[v]);
				}
				else
				{
					for (int v = 0; v < valueCodes.length; v++)
						addItem(valueLabels[v], valueInts[v]);
				}
			}
		}
	}

	public void enableIndexMode()
	{
		indexMode = true;
	}

	public void applyState(SpriteDecoder.FrameRecord bodyBlock, boolean usesAlternateLabel)
	{
		// Skips the rebuild when the frame's aperture and shutter codes equal those already
		// stored.
		short apertureVal = bodyBlock.data.getApertureCode();
		short shutterVal = bodyBlock.data.getShutterCode();
		if (getApertureValue() == apertureVal && getShutterValue() == shutterVal)
			return;
		ApertureCodec.setAperture((short)apertureVal);
		ApertureCodec.setBaseAperture((short)apertureVal);
		ApertureCodec.setShutterSpeed((short)shutterVal);

		setApertureValue(apertureVal);
		setShutterValue(shutterVal);

		useAlternateLabel = usesAlternateLabel;
		clearItems();
		if (getMenuItem().menuItemId.equalsIgnoreCase("menu_item_id_f_and_ss_angle") || getMenuItem().menuItemId.equalsIgnoreCase("menu_item_id_ss_angle"))
		{
			// Joins the high and low 16-bit halves; high 0x0001 and low 0x2345 give 0x12345.
			long adjustVal = ((long)(((long)bodyBlock.data.getAngleHigh() << 16)) & 0xffff0000L) |
			((long)(bodyBlock.data.getAngleLow()) & 0x0000ffffL);
			String[] angleStrings = valueTable.getLabels();
			String[] angleVals = valueTable.getValues();

			for (int a = 0; angleStrings.length > a; a++)
			{
				if (angleStrings[a] != null &&  angleStrings[a].length() > 0)
				{
					// Table values are scaled by 100 and rounded so they can be compared with the
					// camera angle, so "180" becomes 18000. Entries with a null or empty label are
					// skipped.
					long tVal = Math.round(Double.valueOf(angleVals[a]) * 100);
					if (tVal == adjustVal)
						setSelectedIndex(getItemCount());
					addItem(angleStrings[a], tVal);
				}
			}
		}
		else
		{
			short[] valueCodes = ApertureCodec.buildTable((shutterVal == 0x4000 || !useAlternateLabel));
			// Labels come from the camera currently held by AppContainer, not from the frame.
			applyValueLabels(AppContainer.getCameraState().getCurrentCamera(), valueCodes);
		}
		// From here on setDisplayValue is ignored, so later display text no longer reaches the
		// base class.
		applied = true;
	}

}
