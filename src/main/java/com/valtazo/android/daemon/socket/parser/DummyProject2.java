/*
 * Assembles one fixed XML project document as a single string when an instance is constructed. The
 * constructor starts from the empty field value and appends each fragment in source order, so the
 * order of the appends is the order of elements in the result, and each opening tag must come
 * before its matching closing tag. No input is read, so every instance ends up holding identical
 * text, which callers read straight from the public field.
 */
package com.valtazo.android.daemon.socket.parser;

public class DummyProject2 {
	/**
	 * Holds the accumulated document. It starts empty so the first append yields exactly its
	 * fragment. Because the field is public and non-final, any caller can read or replace the text
	 * after construction.
	 */
	public String project_file = "";
	/**
	 * Each bare brace block below only scopes a single append and declares no locals. The blocks
	 * add no behavior beyond grouping, and moving one shifts where its element lands in the
	 * output.
	 */
	public  DummyProject2(){
		// Builds a fixed placeholder PICED project document
		{
			// This is the only fragment that ends in a newline. Every later fragment carries
			// leading tabs but no line break, so all of them run together on one line after this
			// one.
			project_file += "<!-- PICED Project -->\n";
		}
		{
			// The backslash-escaped quotes become literal double quotes in the output; the same
			// escaping is used for every attribute value below.
			project_file += "		<?xml version=\"1.0\"?>";
		}
		{
			project_file += "		<!-- PICED Project -->";
		}
		{
			// Opens the root element, which stays open until the final append, so every later
			// fragment lies inside it.
			project_file += "		<Project>";
		}
		{
			// Groups the project-wide settings. It stays open until its closing tag after the time
			// format entry, and the Site, Installer, RemoteAccess and other nested blocks sit
			// inside it.
			project_file += "		  <Info>";
		}
		{
			project_file += "		    <FileVersion>18.0</FileVersion>";
		}
		{
			project_file += "		    <Created>2013-01-04T15:01:45</Created>";
		}
		{
			project_file += "		    <SoftwareName>PICED version 4.11.2.3</SoftwareName>";
		}
		{
			project_file += "		    <ProjectType>11</ProjectType>";
		}
		{
			project_file += "		    <ScreenWidth>1680</ScreenWidth>";
		}
		{
			project_file += "		    <ScreenHeight>1050</ScreenHeight>";
		}
		{
			project_file += "		    <Plain>2</Plain>";
		}
		{
			// Host and port settings are plain literals. Changing one means editing the string
			// itself, since nothing is substituted at run time.
			project_file += "		    <CGateIPAddress>127.0.0.1</CGateIPAddress>";
		}
		{
			project_file += "		    <CommandPortNumber>20023</CommandPortNumber>";
		}
		{
			project_file += "		    <StatusChangePortNumber>20025</StatusChangePortNumber>";
		}
		{
			project_file += "		    <CGateTest>0</CGateTest>";
		}
		{
			project_file += "		    <CGateTree>1</CGateTree>";
		}
		{
			project_file += "		    <CBusProjectName>INDIA</CBusProjectName>";
		}
		{
			project_file += "		    <Grid>8</Grid>";
		}
		{
			// Site holds only an empty project name element, and Installer has no children. The
			// empty pairs are still written, so both sections appear in the output.
			project_file += "		    <Site>";
		}
		{
			project_file += "		      <ProjName></ProjName>";
		}
		{
			project_file += "		    </Site>";
		}
		{
			project_file += "		    <Installer>";
		}
		{
			project_file += "		    </Installer>";
		}
		{
			project_file += "		    <StartupPage Default=\"0\" />";
		}
		{
			project_file += "		    <TimeOut Default=\"0\" />";
		}
		{
			project_file += "		    <DarkTimeOut Default=\"-40\" />";
		}
		{
			project_file += "		    <TimeOutDuration>300</TimeOutDuration>";
		}
		{
			project_file += "		    <TimerPriority>0</TimerPriority>";
		}
		{
			project_file += "		    <RampThenOff>0</RampThenOff>";
		}
		{
			project_file += "		    <NudgeOnlyOnGroups>0</NudgeOnlyOnGroups>";
		}
		{
			project_file += "		    <AutoDelSpecialDay>0</AutoDelSpecialDay>";
		}
		{
			project_file += "		    <AutoDelSchedule>0</AutoDelSchedule>";
		}
		{
			project_file += "		    <PageTransition>0</PageTransition>";
		}
		{
			project_file += "		    <SubPageTransition>0</SubPageTransition>";
		}
		{
			project_file += "		    <PageTransitionSpeed>1</PageTransitionSpeed>";
		}
		{
			project_file += "		    <StartiPodServer>0</StartiPodServer>";
		}
		{
			project_file += "		    <MediaSkinName>Skin1</MediaSkinName>";
		}
		{
			// Opens a nested block that is closed six fragments later. Its user, password and MAC
			// address elements are left empty.
			project_file += "		    <SlimServer>";
		}
		{
			project_file += "		      <Start>0</Start>";
		}
		{
			project_file += "		      <IPAddress>127.0.0.1</IPAddress>";
		}
		{
			project_file += "		      <Port>9090</Port>";
		}
		{
			project_file += "		      <User></User>";
		}
		{
			project_file += "		      <PW></PW>";
		}
		{
			project_file += "		      <MACAddress></MACAddress>";
		}
		{
			project_file += "		    </SlimServer>";
		}
		{
			project_file += "		    <UseIndicatorKill>1</UseIndicatorKill>";
		}
		{
			project_file += "		    <PFR>0</PFR>";
		}
		{
			project_file += "		    <UnitNo>255</UnitNo>";
		}
		{
			project_file += "		    <Transferred>1</Transferred>";
		}
		{
			project_file += "		    <RefreshReminder>1</RefreshReminder>";
		}
		{
			// Opens the largest nested block, closed after the language entry. The self-closing
			// entries inside it carry all their values as attributes and need no closing fragment.
			project_file += "		    <Wiser>";
		}
		{
			project_file += "		      <PGIPAddress>10.176.60.88</PGIPAddress>";
		}
		{
			project_file += "		      <CNI>0</CNI>";
		}
		{
			project_file += "		      <PGCNIIPAddress>192.168.2.2</PGCNIIPAddress>";
		}
		{
			project_file += "		      <PGCNIPort>10001</PGCNIPort>";
		}
		{
			project_file += "		      <PGSubNetMask>255.255.254.0</PGSubNetMask>";
		}
		{
			project_file += "		      <Name>Jordan</Name>";
		}
		{
			project_file += "		      <PGSkinName>amber ambler 16-9</PGSkinName>";
		}
		{
			project_file += "		      <remote>0</remote>";
		}
		{
			project_file += "		      <PGFullScreen>0</PGFullScreen>";
		}
		{
			project_file += "		      <NTP UseNTP=\"1\" URL=\"pool.ntp.org|||\" Server=\"0\" />";
		}
		{
			project_file += "		      <Portal></Portal>";
		}
		{
			project_file += "		      <PGGatewayAddress>10.176.60.1</PGGatewayAddress>";
		}
		{
			// Pipe characters inside values pass through unchanged. The constructor adds no
			// separators of its own, so any list syntax lives entirely in the literal.
			project_file += "		      <DNS>192.168.203.132|192.168.203.3|</DNS>";
		}
		{
			project_file += "		      <PGRemoteCNI>0</PGRemoteCNI>";
		}
		{
			project_file += "		      <PGRemoteProjector>1</PGRemoteProjector>";
		}
		{
			project_file += "		      <PGRemoteProject>0</PGRemoteProject>";
		}
		{
			project_file += "		      <User>admin</User>";
		}
		{
			// The password value is copied verbatim as a literal. The same literal reappears on
			// the admin profile further down, so the two strings must be edited together to stay
			// consistent.
			project_file += "		      <PGPW>YWRtaW4=</PGPW>";
		}
		{
			project_file += "		      <PGToolsPW></PGToolsPW>";
		}
		{
			project_file += "		      <WiFi Enabled=\"0\" Name=\"\" Sec=\"0\" PW=\"\" />";
		}
		{
			project_file += "		      <DDNS Enabled=\"0\" Server=\"\" Host=\"\" User=\"\" PW=\"\" />";
		}
		{
			project_file += "		      <SAMBAClient Enabled=\"0\" User=\"\" PW=\"\" Domain=\"\" Host=\"\" Folder=\"\" />";
		}
		{
			project_file += "		      <SAMBAServer Enabled=\"0\" WorkGroup=\"\" />";
		}
		{
			project_file += "		      <FirmwareURL></FirmwareURL>";
		}
		{
			project_file += "		      <DHCP>0</DHCP>";
		}
		{
			project_file += "		      <language id=\"0\" name=\"English\" shortcode=\"EN\" />";
		}
		{
			project_file += "		    </Wiser>";
		}
		{
			// Written as an opening and closing pair with nothing between them, unlike the
			// self-closing elements just above.
			project_file += "		    <ZigBeeProject Enabled=\"0\" ProjectName=\"\" DefaultNetwork=\"0\" >";
		}
		{
			project_file += "		    </ZigBeeProject>";
		}
		{
			project_file += "		    <Profile>0</Profile>";
		}
		{
			project_file += "		    <IndependentNetworks>0</IndependentNetworks>";
		}
		{
			project_file += "		    <AppConnectEnabled>1</AppConnectEnabled>";
		}
		{
			project_file += "		    <UseTimeSync>0</UseTimeSync>";
		}
		{
			project_file += "		    <Network>254</Network>";
		}
		{
			project_file += "		    <AppNo>56</AppNo>";
		}
		{
			// The minus sign is part of the literal text, so no numeric formatting is involved in
			// producing the value.
			project_file += "		    <Bias>-570</Bias>";
		}
		{
			project_file += "		    <DaylightBias>0</DaylightBias>";
		}
		{
			project_file += "		    <StandardDate Year=\"0\" Month=\"0\" Day=\"0\" DayOfWeek=\"0\" Hour=\"0\" Minute=\"0\" Second=\"0\" MilliSecond=\"0\" />";
		}
		{
			project_file += "		    <DaylightDate Year=\"0\" Month=\"0\" Day=\"0\" DayOfWeek=\"0\" Hour=\"0\" Minute=\"0\" Second=\"0\" MilliSecond=\"0\" />";
		}
		{
			project_file += "		    <LocationCountry>Australia</LocationCountry>";
		}
		{
			project_file += "		    <LocationCity>Adelaide</LocationCity>";
		}
		{
			project_file += "		    <Longitude>138.594</Longitude>";
		}
		{
			project_file += "		    <Latitide>-34.9236</Latitide>";
		}
		{
			project_file += "		    <LockComponents>0</LockComponents>";
		}
		{
			project_file += "		    <AlarmPeriod>2</AlarmPeriod>";
		}
		{
			project_file += "		    <AlarmDuration>3600</AlarmDuration>";
		}
		{
			project_file += "		    <AlarmSnooze>600</AlarmSnooze>";
		}
		{
			project_file += "		    <AlarmSound></AlarmSound>";
		}
		{
			project_file += "		    <AlarmPage>-1</AlarmPage>";
		}
		{
			project_file += "		    <Metric>1</Metric>";
		}
		{
			// The value keeps its 0x prefix as plain text; no conversion happens here.
			project_file += "		    <MasterUnit>0xFFFF</MasterUnit>";
		}
		{
			project_file += "		    <EnablePopupEditor>0</EnablePopupEditor>";
		}
		{
			project_file += "		    <RemoteAccess>";
		}
		{
			project_file += "		      <IPAddress></IPAddress>";
		}
		{
			project_file += "		      <Port>8336</Port>";
		}
		{
			project_file += "		    </RemoteAccess>";
		}
		{
			// Lists two Net entries with ids 0 and 1. The second carries only its network number,
			// while the first also sets each Send flag to 0.
			project_file += "		    <Networks>";
		}
		{
			project_file += "		      <Net id=\"0\" Network=\"253\" SendDateTime=\"0\" SendSecurity=\"0\" SendHVAC=\"0\" SendTelephony=\"0\" SendTransportControl=\"0\" SendMeas=\"0\" SendAudio=\"0\" />";
		}
		{
			project_file += "		      <Net id=\"1\" Network=\"254\" />";
		}
		{
			project_file += "		    </Networks>";
		}
		{
			project_file += "		    <TimeFormat Hour=\"0\" Day=\"0\" />";
		}
		{
			// Closes the settings block. Every section from here on is a direct child of the root.
			project_file += "		  </Info>";
		}
		{
			project_file += "		  <Borders>";
		}
		{
			project_file += "		  </Borders>";
		}
		{
			project_file += "		  <Fonts>";
		}
		{
			project_file += "		    <Font Index=\"0\" CharSet=\"1\" Size=\"9\" FontStyle=\"1\" />";
		}
		{
			project_file += "		    <Font Index=\"1\" CharSet=\"1\" Size=\"12\" FontStyle=\"1\" />";
		}
		{
			project_file += "		  </Fonts>";
		}
		{
			project_file += "		  <Pages>";
		}
		{
			// Page id 0 is the only page. The Scenes and Schedules sections that follow are
			// written empty.
			project_file += "		    <Page id=\"0\" Name=\"New Page\" >";
		}
		{
			project_file += "		    </Page>";
		}
		{
			project_file += "		  </Pages>";
		}
		{
			project_file += "		  <Scenes>";
		}
		{
			project_file += "		  </Scenes>";
		}
		{
			project_file += "		  <Schedules>";
		}
		{
			project_file += "		  </Schedules>";
		}
		{
			// Carries its settings as attributes on the opening tag and contains a single manual
			// program entry with id -1.
			project_file += "		  <Irrigation ZoneOverlap=\"0\" MasterOverlap=\"2\" PulseDuration=\"1\" Network=\"254\" EnableAppNo=\"203\" EnableGroupAdd=\"255\" EnableLevel=\"255\" TimeFormat=\"1\" >";
		}
		{
			project_file += "		    <ManualProgram id=\"-1\" Name=\"\" Network=\"254\" AppNo=\"202\" GroupAdd=\"255\" Level=\"0\" ZoneTimes=\"\" />";
		}
		{
			project_file += "		  </Irrigation>";
		}
		{
			project_file += "		  <ExceptionDays>";
		}
		{
			project_file += "		  </ExceptionDays>";
		}
		{
			// Nests Options, then Const, Type, Var and Init blocks, each wrapping one Code element
			// of placeholder text.
			project_file += "		  <Logic>";
		}
		{
			project_file += "		    <Options>";
		}
		{
			project_file += "		      <AutoRestartLogic>0</AutoRestartLogic>";
		}
		{
			project_file += "		      <IgnoreLevel0RunTimeErrors>0</IgnoreLevel0RunTimeErrors>";
		}
		{
			project_file += "		      <MaxLogicInstructions>50000</MaxLogicInstructions>";
		}
		{
			project_file += "		      <MaxLogicCBusLoops>20</MaxLogicCBusLoops>";
		}
		{
			project_file += "		      <WaitForCBus>0</WaitForCBus>";
		}
		{
			project_file += "		    </Options>";
		}
		{
			project_file += "		    <Const>";
		}
		{
			// The doubled backslash in the Java source yields one backslash in the output. Each
			// Code element therefore ends with a backslash followed by the letters CR, not a
			// carriage return.
			project_file += "		      <Code>{Enter Constant definitions here}\\CR</Code>";
		}
		{
			project_file += "		    </Const>";
		}
		{
			project_file += "		    <Type>";
		}
		{
			project_file += "		      <Code>{Enter Type definitions here}\\CR</Code>";
		}
		{
			project_file += "		    </Type>";
		}
		{
			project_file += "		    <Var>";
		}
		{
			project_file += "		      <Code>{Enter Variable definitions here}\\CR</Code>";
		}
		{
			project_file += "		    </Var>";
		}
		{
			project_file += "		    <Init>";
		}
		{
			project_file += "		      <Code>{Enter Initialisation code here}\\CR</Code>";
		}
		{
			project_file += "		    </Init>";
		}
		{
			project_file += "		  </Logic>";
		}
		{
			project_file += "		  <ErrorAppData>";
		}
		{
			project_file += "		  </ErrorAppData>";
		}
		{
			project_file += "		  <HVACData>";
		}
		{
			project_file += "		  </HVACData>";
		}
		{
			project_file += "		  <MeasurementAppData>";
		}
		{
			project_file += "		  </MeasurementAppData>";
		}
		{
			project_file += "		  <MonitorData>";
		}
		{
			project_file += "		  </MonitorData>";
		}
		{
			project_file += "		  <Locations>";
		}
		{
			project_file += "		    <Location id=\"0\" Name=\"Location 1\" Profiles=\"0x1\" />";
		}
		{
			project_file += "		  </Locations>";
		}
		{
			project_file += "		  <FunctionGroups>";
		}
		{
			project_file += "		    <FunctionGroup id=\"0\" Name=\"Lighting\" FileName=\"bulb\" Profiles=\"0x1\" />";
		}
		{
			project_file += "		  </FunctionGroups>";
		}
		{
			project_file += "		  <Widgets>";
		}
		{
			// The params element repeats the values of its six param children as attributes. For
			// example, network 254 appears both as an attribute and as the first param, so editing
			// one copy without the other leaves them out of step.
			project_file += "		    <widget id=\"0\" Service=\"0\" type=\"1\" name=\"General Lighting Dimmer\" filename=\"dimmer_widget.swf\" location=\"0\" functiongroup=\"0\" Profiles=\"0x1\" Template=\"0\" >";
		}
		{
			project_file += "		      <params network=\"254\" app=\"56\" ga=\"5\" ramprate=\"8\" label=\"Dimmer 1.5 Minutes\" icon=\"bulb\" >";
		}
		{
			project_file += "		        <param name=\"network\" type=\"4\" value=\"254\" />";
		}
		{
			project_file += "		        <param name=\"app\" type=\"5\" value=\"56\" />";
		}
		{
			project_file += "		        <param name=\"ga\" type=\"6\" value=\"5\" />";
		}
		{
			project_file += "		        <param name=\"ramprate\" type=\"8\" value=\"8\" />";
		}
		{
			project_file += "		        <param name=\"label\" type=\"3\" value=\"Dimmer 1.5 Minutes\" />";
		}
		{
			project_file += "		        <param name=\"icon\" type=\"14\" value=\"bulb\" />";
		}
		{
			project_file += "		      </params>";
		}
		{
			project_file += "		    </widget>";
		}
		{
			project_file += "		  </Widgets>";
		}
		{
			project_file += "		  <ProfileData>";
		}
		{
			project_file += "		    <Profiles>";
		}
		{
			// This profile reuses the user name and password literals from the settings block. The
			// two places match only as long as both strings are changed together.
			project_file += "		      <Profile id=\"0\" Name=\"Admin\" User=\"admin\" PW=\"YWRtaW4=\" Admin=\"1\" Tools=\"1\" Time=\"1\" EditPW=\"1\" Scenes=\"1\" Schedules=\"1\" Project=\"1\" Enabled=\"1\" Locations=\"1\" Location=\"0\" FunctionGroup=\"0\" />";
		}
		{
			project_file += "		    </Profiles>";
		}
		{
			project_file += "		    <ProfileGroups>";
		}
		{
			project_file += "		    </ProfileGroups>";
		}
		{
			project_file += "		  </ProfileData>";
		}
		{
			project_file += "		  <AppNos>";
		}
		{
			// The 56 here matches the settings AppNo and the widget app value. The document ties
			// these together only by repeating the number.
			project_file += "		    <AppNo>56</AppNo>";
		}
		{
			project_file += "		  </AppNos>";
		}
		{
			// Holds the carbon footprint figure as an attribute, plus one tariff with id 0.
			project_file += "		  <Energy CarbonFootprint=\"0.9\" >";
		}
		{
			project_file += "		    <Tariffs>";
		}
		{
			project_file += "		      <Tariff id=\"0\" Name=\"General\" Price=\"0.1\" />";
		}
		{
			project_file += "		    </Tariffs>";
		}
		{
			project_file += "		  </Energy>";
		}
		{
			project_file += "		  <LoadMonitors>";
		}
		{
			project_file += "		  </LoadMonitors>";
		}
		{
			// Closes out the optional sections with empty Mappings and Monitorings pairs.
			project_file += "		  <ZigBee>";
		}
		{
			project_file += "		    <Mappings>";
		}
		{
			project_file += "		    </Mappings>";
		}
		{
			project_file += "		    <Monitorings>";
		}
		{
			project_file += "		    </Monitorings>";
		}
		{
			project_file += "		  </ZigBee>";
		}
		{
			// Closing the root completes the document. The constructor then returns with the field
			// holding the full text, and nothing trims or validates it.
			project_file += "		</Project>";
		}
	}
}
