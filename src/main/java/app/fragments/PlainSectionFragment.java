package app.fragments;

/// <summary> Plain section fragment without its own view logic.</summary>
public class PlainSectionFragment extends SectionFragment
{
}
